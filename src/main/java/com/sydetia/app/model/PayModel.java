/*
 * Drives the server's buy flow in three requests: buy_step1 for the chosen cart items, buy_step2
 * with the address, payment and hash values, and pay for a pay serial number. Each method posts
 * RequestParams through the HttpUtils_2 singleton and parses the reply with the shared Gson. On a
 * success code it serializes datas back to JSON and reports it through onMessageResponse as
 * "stepPayFrist", "stepPay" or "pay". An HTTP failure in any of the three reports "fail" with the
 * fail_response string, read through the stored context, which the two buy steps also use to show
 * server error messages.
 */
package com.sydetia.app.model;

import android.content.Context;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.business.UrlConst;
import com.sydetia.app.entity.PaySecondParamsEntity;
import com.sydetia.app.entity.ResultArrayEntity;
import com.sydetia.app.entity.ResultObjectEntity;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.widget.ToastView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class PayModel extends BaseModel {

    /**
     * Supplies the fail_response string and the Context for Toast and ToastView. The callbacks
     * read it after the request returns, so it is held for the model's lifetime.
     */
    private Context context;

    public PayModel(Context context) {
        this.context = context;
    }

    /**
     * Sends the first buy step for the given cart items.
     *
     * @param token
     */
    public void stepPayFrist(String token, String[] cartID, String isCart) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        // cartID must be non-null because its length is read. Each id is sent under an indexed
        // key, so {"12","34"} becomes cart_id[0]=12 and cart_id[1]=34, and an empty array sends no
        // cart_id at all.
        for (int i = 0; i < cartID.length; i++) {
            params.put("cart_id[" + i + "]", cartID[i]);
        }
        params.put("ifcart", isCart);

        HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST,
                UrlConst.getServerUrl()+"old/index.php?act=buy&op=buy_step1", params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        System.out.println("HTTP:"+i);
                        onMessageResponse("fail", context.getString(R.string.fail_response));
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        try {
                            System.out.println(s);
                            ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(s, ResultObjectEntity.class);
                            // For any other code, listeners get "StepPayFailure" with the server
                            // msg, and the same msg is also shown as a Toast here. A parse error
                            // goes out as "fail" with the fail_response string.
                            if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
                                // datas goes back as a JSON string rather than the JsonObject, so
                                // the payload is a plain String like the failure messages.
                                onMessageResponse("stepPayFrist", JsonUtils.getGson().toJson(resultEntity.getDatas()));
                            } else {
                                onMessageResponse("StepPayFailure", resultEntity.getMsg());
                                Toast.makeText(context, resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            LogUtils.getInstance().debugLog("stepPayFrist", "Result Json Exception:" + s);
                            onMessageResponse("fail", context.getString(R.string.fail_response));
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Sends the second buy step with the order details.
     *
     * @param token
     */
    public void stepPaySecond(String token, PaySecondParamsEntity entity) {
        RequestParams params = new RequestParams();
        params.put("token", token);

        // Cart ids are indexed the same way as in stepPayFrist. getCart_id() is called on every
        // loop test and for every element, so it must return a non-null array.
        for (int i = 0; i < entity.getCart_id().length; i++) {
            params.put("cart_id[" + i + "]", entity.getCart_id()[i]);
        }

        // The other seven parameters are copied from the entity's getters under the matching
        // server names, from ifcart through pay_message.
        params.put("ifcart", entity.getIfcart());
        params.put("allow_offpay", entity.getAllow_offpay());
        params.put("offpay_hash", entity.getOffpay_hash());
        params.put("vat_hash", entity.getVat_hash());
        params.put("address_id", entity.getAddress_id());
        params.put("pay_name", entity.getPay_name());
        params.put("pay_message", entity.getPay_message());

        HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST,
                UrlConst.getServerUrl()+"old/index.php?act=buy&op=buy_step2", params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        onMessageResponse("fail", context.getString(R.string.fail_response));
                        System.out.println(i);
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {

                        try {
                            ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(s, ResultObjectEntity.class);
                            if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
                                onMessageResponse("stepPay",JsonUtils.getGson().toJson(resultEntity.getDatas()));
                            } else {
                                // A non-success code sends "PaySecondf" with the server msg and
                                // shows the same msg in a ToastView. The third constructor
                                // argument is false in both uses in this class.
                                onMessageResponse("PaySecondf", resultEntity.getMsg());
                                new ToastView(context, resultEntity.getMsg(), false).show();
                            }

                        } catch (Exception e) {
                            // A parse error reports "PaySecondf", the same key as a server-side
                            // rejection, carrying the fixed code string pay-00001, which is also
                            // shown in a ToastView. Unlike step 1, this path does not fall back to
                            // "fail".
                            LogUtils.getInstance().debugLog("stepPay",
                                    "Result Json Exception:" + s);
                            new ToastView(context, "提交错误码pay-00001", false).show();
                            onMessageResponse("PaySecondf", "提交错误码pay-00001");
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Requests payment for the given pay serial number.
     *
     * @param token
     */
    public void pay(String token,String paySN) {
        // Only the token and paySN, as pay_sn, are posted for this step.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("pay_sn",paySN);

        HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST,
                UrlConst.getServerUrl()+"old/index.php?act=buy&op=pay", params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        onMessageResponse("fail", context.getString(R.string.fail_response));
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {

                        try {
                            // Unlike the buy steps, datas here is read as an array through
                            // ResultArrayEntity. A non-200 code sends "fail" with the server msg,
                            // a parse error "fail" with the fail_response string.
                            ResultArrayEntity resultEntity = JsonUtils.getGson().fromJson(s, ResultArrayEntity.class);
                            if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
                                // The datas array is serialized back to a JSON array string and
                                // reported as "pay".
                                onMessageResponse("pay",JsonUtils.getGson().toJson(resultEntity.getDatas()));
                            } else {
                                onMessageResponse("fail", resultEntity.getMsg());
                            }
						} catch (Exception e) {
							LogUtils.getInstance().debugLog("pay", "Result Json Exception:"+s);
							onMessageResponse("fail", context.getString(R.string.fail_response));
							e.printStackTrace();
						}					

                    }

                });

    }

}
