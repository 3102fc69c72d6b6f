/*
 * Handles JPush broadcasts. For a received notification it only logs the extras. For an opened
 * notification it parses the EXTRA_EXTRA JSON into a JPushMessage and always starts
 * WelcomeActivity, never the target screen itself. The intent carries msg_type and extras chosen
 * by message type. A type matched by no case starts nothing.
 */
package com.galvomex.agent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.galvomex.agent.activity.WelcomeActivity;
import com.galvomex.agent.entity.JPushMessage;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

public class JiGuangPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast without extras is ignored for every action.
        if (bundle == null) return;
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtil.i("JPUSH_ACTION_NOTIFICATION_RECEIVED", "EXTRA:" + bundle.getString(JPushInterface.EXTRA_EXTRA));
        }

        // This check is separate from the one above, but one intent has only one action, so at
        // most one branch runs.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.i("samplepush", "TITLE:" + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE)+"---ALERT:" + bundle.getString(JPushInterface.EXTRA_ALERT));
            String dataStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
            LogUtil.i("samplepush", "EXTRA:" + dataStr);
            JPushMessage msg = GsonUtil.jsonToObject(JPushMessage.class, dataStr);
            // If the extra JSON gives no message or no type, nothing is opened.
            if (msg == null || msg.type == null) return;
            // String switch: inner_message, schedule, announcement, warning_message and entrust
            // each start an activity; any other type falls through silently.
            switch (msg.type) {
                case "inner_message":
                    Intent intent_inner = new Intent(context, WelcomeActivity.class);
                    // A receiver's Context is not an Activity, so startActivity from it requires
                    // FLAG_ACTIVITY_NEW_TASK; every case sets it.
                    intent_inner.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_inner.putExtra("msg_type",msg.type);
                    // inner_message and warning_message put the id as a String, while announcement
                    // and entrust put msg.id unconverted, so WelcomeActivity must read "id" with
                    // the getter matching msg_type.
                    intent_inner.putExtra("id", Integer.toString(msg.id));
                    // sender_name is stored twice, under both title and sendername.
                    intent_inner.putExtra("title", msg.sender_name);
                    intent_inner.putExtra("sendername", msg.sender_name);
                    intent_inner.putExtra("relation_id",msg.relation_id);
                    // The key "type" carries relation_type here but warning_type in the warning
                    // case; its meaning depends on msg_type.
                    intent_inner.putExtra("type",msg.relation_type);
                    intent_inner.putExtra("if_read",msg.if_read);
                    intent_inner.putExtra("approve_type",msg.approve_type);
                    context.startActivity(intent_inner);
                    break;

                case "schedule":
                    Intent intent_schedule = new Intent(context, WelcomeActivity.class);
                    intent_schedule.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_schedule.putExtra("msg_type",msg.type);
                    intent_schedule.putExtra("schedule_id", Integer.toString(msg.id));
                    // Only a date of at least 16 characters is trimmed to its first 16 and
                    // attached; a 19-character value keeps 16, and a null or shorter date leaves
                    // create_time absent.
                    if (msg.created_at!=null && msg.created_at.date != null && msg.created_at.date.length() >= 16)
                        intent_schedule.putExtra("create_time", msg.created_at.date.substring(0, 16));
                    // fromNotice is set only for schedule messages.
                    intent_schedule.putExtra("fromNotice", true);
                    context.startActivity(intent_schedule);
                    break;
                case "announcement":
                    Intent intent_announcement = new Intent(context, WelcomeActivity.class);
                    intent_announcement.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_announcement.putExtra("msg_type",msg.type);
                    intent_announcement.putExtra("id", msg.id);
                    context.startActivity(intent_announcement);
                    break;
                case "warning_message":
                    Intent intent_warning = new Intent(context, WelcomeActivity.class);
                    intent_warning.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_warning.putExtra("msg_type",msg.type);
                    if (msg.created_at!=null && msg.created_at.date != null && msg.created_at.date.length() >= 16)
                        intent_warning.putExtra("time", msg.created_at.date.substring(0, 16));
                    intent_warning.putExtra("content", msg.content);
                    // Concatenating with an empty string turns the id into a String, like
                    // Integer.toString in the inner_message case.
                    intent_warning.putExtra("id", msg.id+"");
                    intent_warning.putExtra("if_read",msg.if_read);
                    // Warning messages map warning_type to "type" and warning_type_class to
                    // "type_class".
                    intent_warning.putExtra("type", msg.warning_type);
                    intent_warning.putExtra("type_class", msg.warning_type_class);
                    context.startActivity(intent_warning);
                    break;
                case "entrust":
                    Intent intent_entrust = new Intent(context, WelcomeActivity.class);
                    intent_entrust.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_entrust.putExtra("msg_type",msg.type);
                    intent_entrust.putExtra("id", msg.id);
                    context.startActivity(intent_entrust);
                    break;
            }
        }
    }
}
