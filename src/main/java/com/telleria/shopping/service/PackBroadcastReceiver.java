/*
 * A broadcast receiver whose onReceive does nothing, so any broadcast routed to it is ignored.
 */
package com.telleria.shopping.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackBroadcastReceiver extends BroadcastReceiver {
    public PackBroadcastReceiver() {
    }
    @Override
    public void onReceive(Context packageContext, Intent intent) {
    }
}
