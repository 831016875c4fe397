/*
 * Places an order over HTTP on a background thread and, if the reply's third '|'-separated field
 * is non-empty, opens the Initialize activity with the reply. doInBackground gives an HttpTask to
 * a new TaskExecutor and then polls UmsGlobalInfo's static fields for the outcome. A progress
 * dialog is shown before the work and closed after it.
 */
package com.sydetia.app.plugins.umspay;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.hxcr.umspay.activity.Initialize;

public class AsyncAddCard extends AsyncTask<Integer, Integer, String>{

	 @Override
	 protected String doInBackground(Integer... params) {
		String resultData=null;
		String url_path=System.getProperty("umspay.url", "https://116.228.21.162:8602/umspaysh/infControlor!testOrderProd.ac");			
		String httpmd5="";
		HttpTask ht=Utilss.getHttpTask(url_path, httpmd5);	
		   
			UmsGlobalInfo.taskExecutor= new TaskExecutor(Utilss.activity);	
			UmsGlobalInfo.currentHttpTask=ht;
			UmsGlobalInfo.taskExecutor.execute(ht);
			// Each idle pass sleeps 200 ms. Once stepCtrol reaches 101 (about 20.2 s) the loop
			// stops and returns netResult as it stands.
			int stepCtrol=0;
			while(true){
				 if(UmsGlobalInfo.netResult!=null)
				 {
					    resultData=UmsGlobalInfo.netResult;
			        	break;
				 }
				 else if(UmsGlobalInfo.currentHttpTask==null){
			        	UmsGlobalInfo.currentHttpTask=null;					
			        	resultData=null;
			        	break;
				 }
				 else if(stepCtrol>100){
					    resultData=UmsGlobalInfo.netResult;
				    break;	 
				 }
				 else{
					   stepCtrol++;
					 //等待服务：			    
				     try {
						Thread.sleep(200);
					} catch (InterruptedException e) {					
						e.printStackTrace();
					}		        	
				 }
			 }
		
	 return resultData;
	 }



	 @Override
	 protected void onPostExecute(String result) {
     // Cleared so that the next run's polling loop does not pick up this reply at once.
     UmsGlobalInfo.netResult=null;
	 Utilss.closeProgressDialog();
			if(result!=null){
						// For "a|b|", String.split drops the trailing empty field and gives two
						// parts, so the TransId toast is shown.
						String[] temp=result.split("\\|");
						if(temp.length<3||temp[2].equals("")||temp[2]==null){
							Toast.makeText(Utilss.activity, "TransId为空", Toast.LENGTH_LONG).show();
						}else{
							Intent intent = new Intent(Utilss.activity,Initialize.class);
							intent.putExtra("xml",result);
							intent.putExtra("istest","0");
							Utilss.activity.startActivityForResult(intent,0);
						}
			}
			else{
				 Toast.makeText(Utilss.activity, "下单失败！~~~~", Toast.LENGTH_LONG).show();
			}		 
	 }


	 @Override
	 protected void onPreExecute() {
		 Utilss.showProgressDialog();
	 }


}
