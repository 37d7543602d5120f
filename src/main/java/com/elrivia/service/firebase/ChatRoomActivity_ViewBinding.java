/*
 * Binds ChatRoomActivity's chat screen views to its fields and routes clicks from six of them to
 * the activity's single onClick. The constructor looks up each view by id, keeps a private
 * reference to every clickable view and attaches a debouncing listener to it. unbind() then nulls
 * the activity's fields and detaches and drops each listener through those private references.
 * Calling unbind() a second time throws.
 */
package com.elrivia.service.firebase;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class ChatRoomActivity_ViewBinding implements Unbinder {
    private ChatRoomActivity target;

    /**
     * Six private view references, one per click listener, stay usable after the activity's fields
     * are cleared; img_back has no activity field at all.
     */
    private View imgUserView;

    private View imgRxView;

    private View imgCallView;

    private View sendButtonView;

    private View ivAttachView;

    private View imgBackView;

    /**
     * Searches the whole window from its decor view, so the activity's content must already be
     * set.
     */
    public ChatRoomActivity_ViewBinding(ChatRoomActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChatRoomActivity_ViewBinding(final ChatRoomActivity target, View source) {
        this.target = target;

        // The field and its layout id have different names; lookups go by the id, so a layout
        // change must keep the id and not the field name.
        target.llRight = Utils.findRequiredViewAsType(source, R.id.adp_left_crd_ll, "field 'llRight'", LinearLayout.class);
        target.adp_left_chat_txt_receive = Utils.findRequiredViewAsType(source, R.id.adp_left_chat_txt_receive, "field 'adp_left_chat_txt_receive'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        // Fetching the view untyped, then casting, lets one instance serve as the field, the kept
        // reference and the listener owner.
        View view = Utils.findRequiredView(source, R.id.img_user, "field 'img_user' and method 'onClick'");
        target.img_user = Utils.castView(view, R.id.img_user, "field 'img_user'", ImageView.class);
        imgUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
        // The local view variable is reused; each view is stored in its own reference before the
        // variable is reassigned, otherwise unbind() could not reach the earlier view.
        view = Utils.findRequiredView(source, R.id.img_rx, "field 'img_rx' and method 'onClick'");
        target.img_rx = Utils.castView(view, R.id.img_rx, "field 'img_rx'", ImageView.class);
        imgRxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_call, "field 'img_call' and method 'onClick'");
        target.img_call = Utils.castView(view, R.id.img_call, "field 'img_call'", ImageView.class);
        imgCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'onClick'");
        target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", ImageView.class);
        sendButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These ids, too, differ from the field names: messageArea fills messageTextEdit and
        // listViewMessages fills messagesListView.
        target.messageTextEdit = Utils.findRequiredViewAsType(source, R.id.messageArea, "field 'messageTextEdit'", EditText.class);
        target.messagesListView = Utils.findRequiredViewAsType(source, R.id.listViewMessages, "field 'messagesListView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.layout_message_area_img_attach, "field 'ivAttach' and method 'onClick'");
        target.ivAttach = Utils.castView(view, R.id.layout_message_area_img_attach, "field 'ivAttach'", ImageView.class);
        ivAttachView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.messagePost = Utils.findRequiredViewAsType(source, R.id.message, "field 'messagePost'", RelativeLayout.class);
        // Only a click handler is bound here, so imgBackView is the only reference to the back
        // view.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChatRoomActivity target = this.target;
        // Stops a second call, which would otherwise hit the already-nulled view references below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llRight = null;
        target.adp_left_chat_txt_receive = null;
        target.nestedScrollView = null;
        target.img_user = null;
        target.txt_name = null;
        target.img_rx = null;
        target.img_call = null;
        target.sendButton = null;
        target.messageTextEdit = null;
        target.messagesListView = null;
        target.ivAttach = null;
        target.messagePost = null;

        // Each listener is removed before its reference is dropped, so none of the six views keeps
        // a callback into the released activity.
        imgUserView.setOnClickListener(null);
        imgUserView = null;
        imgRxView.setOnClickListener(null);
        imgRxView = null;
        imgCallView.setOnClickListener(null);
        imgCallView = null;
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;
        ivAttachView.setOnClickListener(null);
        ivAttachView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
