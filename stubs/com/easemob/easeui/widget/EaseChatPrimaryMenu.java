// Stand-in for the EaseUI library's chat input bar (project variant): text box and send button; "@" in a group chat picks a member.
package com.easemob.easeui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.easeui.ui.At_Ren_Activity;

public class EaseChatPrimaryMenu extends LinearLayout {

    public interface EaseChatPrimaryMenuListener {
        void onSendBtnClicked(String content);
    }

    private static int chatType = 1;
    private static String chatId;
    private static EaseChatPrimaryMenu current;

    private final EditText editText;
    private EaseChatPrimaryMenuListener listener;

    public EaseChatPrimaryMenu(Context context) {
        this(context, null);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (content.trim().length() > 0 && listener != null) {
                    editText.setText("");
                    listener.onSendBtnClicked(content);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && chatType == 2 && chatId != null) {
                    Intent intent = new Intent(getContext(), At_Ren_Activity.class);
                    intent.putExtra("grounp_id", chatId);
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        current = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (current == this) {
            current = null;
        }
    }

    public static class TypeRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            chatType = intent.getIntExtra("type", 1);
            chatId = intent.getStringExtra("id");
        }
    }

    public static class RenRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            if (current == null || id == null) {
                return;
            }
            EditText edit = current.editText;
            int at = edit.getSelectionStart();
            if (at < 0) {
                at = edit.length();
            }
            edit.getText().insert(at, id + " ");
        }
    }
}
