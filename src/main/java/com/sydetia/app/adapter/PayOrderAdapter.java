/*
 * Declares an adapter class with no fields or methods.
 */
package com.sydetia.app.adapter;

public class PayOrderAdapter {
}
