/*
 * Shows a chat conversation in a RecyclerView, one row per Messages entry, with each message
 * placed on the right or the left by comparing its sender with userId. getItemViewType picks one
 * of two row kinds and onCreateViewHolder inflates the matching layout. onBindViewHolder then
 * passes the message to that holder's bind, which fills the time labels and switches between a
 * tinted text bubble and an image container for "image" messages. Attachments whose extension
 * contains .doc or .pdf get a fixed icon, while other images come from a local file or through
 * Glide. Taps go to the listener given to the constructor, and long presses go to the one set with
 * setItemLongClickListener.
 */
package com.elrivia.service.firebase;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elrivia.service.R;
import com.elrivia.service.utils.BitmapUtil;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_USER_MESSAGE_ME = 10;
    private static final int VIEW_TYPE_USER_MESSAGE_OTHER = 11;
    private static final int VIEW_TYPE_FILE_MESSAGE_ME = 20;
    private static final int VIEW_TYPE_FILE_MESSAGE_OTHER = 21;



    private static final int VIEW_TYPE_FILE_MESSAGE_IMAGE_ME = 22;
    private static final int VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER = 23;
    private static final int VIEW_TYPE_FILE_MESSAGE_VIDEO_ME = 24;
    private static final int VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER = 25;

    private static final int VIEW_TYPE_ADMIN_MESSAGE = 30;
    private OnItemClickListener mItemClickListener;
    /**
     * Receives long presses with clickType 3. It stays null until setItemLongClickListener is
     * called, and a press before then throws inside the handler, where the exception is caught and
     * only printed.
     */
    private OnItemLongClickListener mItemLongClickListener;
    FirebaseStorage mImageStorage;
    DatabaseReference mDatabaseReference;
    StorageReference storageRef;
    /**
     * Compared with each message's sender to choose the right-hand row for the current user or the
     * left-hand row for anyone else.
     */
    String userId;
    /**
     * Receives every tap on an image (clickType 1) or on its download icon (clickType 2). It is
     * final and set only in the constructor.
     */
    private final OnItemClickListener listener;
    /**
     * Held by reference, not copied, so getItemCount and every bind read whatever the caller's
     * list holds at that moment.
     */
    private List<Messages> mMessagesList;
    DatabaseReference mDatabaseReference1;
    /**
     * Used by the holder constructors to load and tint bubble drawables, and passed into each bind
     * for Glide.
     */
    Context context;
    public void setItemLongClickListener(OnItemLongClickListener mItemLongClickListener) {
        this.mItemLongClickListener = mItemLongClickListener;
    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    /**
     * Takes the tap listener here but not the long-press one, which has to be supplied separately
     * through setItemLongClickListener.
     */
    public ChatAdapter( List<Messages> mMessagesList, Context context, String userId, OnItemClickListener listener) {

        this.mMessagesList = mMessagesList;
        this.context = context;
        this.userId = userId;
        this.listener = listener;
        mImageStorage = FirebaseStorage.getInstance();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View userMsgView;
        // Only the two user-message view types are inflated and any other code returns null, but
        // getItemViewType never returns any other code.
        switch (viewType) {

            case VIEW_TYPE_USER_MESSAGE_ME:
                // attachToRoot is false because RecyclerView attaches the row itself. The parent
                // is still passed so the layout's own size parameters are applied.
                userMsgView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_right_chat, parent, false);
                return new MyUserMessageHolder(userMsgView);

            case VIEW_TYPE_USER_MESSAGE_OTHER:
                userMsgView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_left_chat, parent, false);
                return new OtherUserMessageHolder(userMsgView);

            default:
                return null;
        }
    }

    // Configures the ViewHolder for a given position.
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Messages message = mMessagesList.get(position);

        // position here is the bind-time position, whereas the holders' handlers read
        // getAdapterPosition again when a row is pressed.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_USER_MESSAGE_ME:
                ((MyUserMessageHolder) holder).bind(context, message,mItemClickListener,mItemLongClickListener,position);
                break;
            case VIEW_TYPE_USER_MESSAGE_OTHER:
                ((OtherUserMessageHolder) holder).bind(context, message,mItemClickListener,mItemLongClickListener,position);
                break;
        }
    }



    @Override
    public int getItemCount() {
        return mMessagesList.size();
    }

    /**
     * Text and image messages both map to the same two row types, chosen only by whether the
     * sender equals userId. Image rows reuse the text layouts, and bind switches between the
     * bubble and the image container. Any other type is shown as text on the sender's side.
     */
    @Override
    public int getItemViewType(int position) {
        Messages msg = mMessagesList.get(position);
        // A null type or sender throws here, so every message in the list must have both set.
        if (msg.getType().equalsIgnoreCase("text")){

            if (msg.getFrom().equals(userId)){
                return VIEW_TYPE_USER_MESSAGE_ME;

            }else {
                return VIEW_TYPE_USER_MESSAGE_OTHER;
            }
        } else if (msg.getType().equalsIgnoreCase("image")){

            if (msg.getFrom().equals(userId)){
                return VIEW_TYPE_USER_MESSAGE_ME;

            }else {
                return VIEW_TYPE_USER_MESSAGE_OTHER;
            }
        }

        return msg.getFrom().equals(userId) ? VIEW_TYPE_USER_MESSAGE_ME : VIEW_TYPE_USER_MESSAGE_OTHER;
    }


    // Row for messages sent by the current user
    private class MyUserMessageHolder extends RecyclerView.ViewHolder {
        TextView textViewMessage,textViewDate,textViewDateImg;
        ImageView adp_download_img;
        ImageView imgDis;
        LinearLayout llRight;
        RelativeLayout llRightImg;


        MyUserMessageHolder(View itemView) {
            super(itemView);
            llRight = itemView.findViewById(R.id.chat_llRight);
            llRightImg = itemView.findViewById(R.id.adp_right_crd_img);
            textViewDate = itemView.findViewById(R.id.adp_right_chat_txt_time);
            textViewDateImg = itemView.findViewById(R.id.adp_right_chat_txt_time_img);
            imgDis = itemView.findViewById(R.id.adp_right_chat_img);

            // Gives each new right-hand row a primary-tinted sent bubble. Each text bind replaces
            // this background, so it shows only until the first text message is bound.
            Drawable mDrawable = context.getApplicationContext().
                    getDrawable(R.drawable.message_sent_2);

            Drawable mydrawable = tintDrawable(mDrawable,
                    ColorStateList.valueOf(ContextCompat
                            .getColor(context, R.color.colorPrimary)));

            llRight.setBackground(mydrawable);

            textViewMessage = itemView.findViewById(R.id.adp_right_chat_txt_sent);
            adp_download_img = itemView.findViewById(R.id.adp_download_img);
        }

        void bind(Context context, final Messages message, final OnItemClickListener clickListener, final OnItemLongClickListener longClickListener, final int position) {


            long       timeStamp   = message.getTime();
            Calendar   calendar    = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(timeStamp);
            // Date.toString yields space-separated weekday, month, day, time, zone and year in the
            // default time zone. Tokens 1 to 3 are kept, and a time token such as 14:30:00 is cut
            // to 14:30, so the label reads month,day, two spaces, then 14:30.
            String[] cal = calendar.getTime().toString().split(" ");
            final String time_of_message = cal[1]+","+cal[2]+"  "+cal[3].substring(0,5);
            Log.d("TIME IS : ", calendar.getTime().toString());
            // Both labels are filled because the text bubble and the image container each carry
            // their own time label, and only one of them is visible.
            textViewDate.setText(time_of_message );
            textViewDateImg.setText(time_of_message );



            // Only a type equal to "image" (ignoring case) uses the image container; every other
            // type falls to the text bubble below.
            if (message.getType().equalsIgnoreCase("image")){
                llRight.setVisibility(View.GONE);
                llRightImg.setVisibility(View.VISIBLE);
                // A load still pending from this holder's earlier message must not land here.
                Glide.with(context).clear(imgDis);

                // Prefer the locally downloaded copy when present
                String root = Environment.getExternalStorageDirectory().toString();
                // The message text is treated as a file name under docApp in external storage.
                // When no such file exists, the same text is handed to Glide as a source further
                // down.
                File myDir = new File(root + "/docApp/" + message.getMessage());
                if (myDir.exists()) {
                    // contains is used rather than endsWith, so an extension such as .docx also
                    // matches .doc and gets the document icon. Image messages need a non-null
                    // extension, because this check sits outside any try.
                    if (message.getExtension().contains(".doc")) {
                        imgDis.setImageResource(R.drawable.ic_doc_img);
                    }else if (message.getExtension().contains(".pdf")) {
                        imgDis.setImageResource(R.drawable.ic_pdf_img);
                    } else {
                        Uri uri = Uri.parse("file://" + myDir.getPath());
                        imgDis.setImageBitmap(BitmapUtil.decodeUriAsBitmap(context, uri));
                    }
                } else if (message.getMessage() != null && !message.getMessage().isEmpty()){
                    if (message.getExtension().contains(".doc")) {
                        imgDis.setImageResource(R.drawable.ic_doc_img);
                    } else if  (message.getExtension().contains(".pdf")) {
                        imgDis.setImageResource(R.drawable.ic_pdf_img);
                    }else {
                        try {
                            // Only this call is wrapped in try, and an exception there is
                            // swallowed silently. A load that fails later shows the ic_placeholder
                            // error drawable instead.
                            Glide.with(context).load(message.getMessage())
                                    .error(R.drawable.ic_placeholder).into(imgDis);
                        }catch (Exception e){ }

                    }
                }
                else {
                    // With no message text there is no real source, so the row shows the drawable
                    // given as error (for PDFs also as placeholder) that matches the extension.
                    if (message.getExtension().contains(".doc")){
                        Glide.with(context).load("").error(R.drawable.ic_doc_img).into(imgDis);
                    }else if (message.getExtension().contains(".pdf")){
                        Glide.with(context).load("").placeholder(R.drawable.ic_pdf_img).error(R.drawable.ic_pdf_img).into(imgDis);
                    }else {
                        Glide.with(context).load("").error(R.drawable.ic_placeholder).into(imgDis);
                    }

                }

                // Handlers are attached again on every bind so that they capture this bind's
                // message rather than one from an earlier use of the recycled holder.
                imgDis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // getAdapterPosition is read at tap time, so it stays current after
                            // rows above are added or removed. It is NO_POSITION (-1) if the row
                            // has already left the adapter.
                            listener.onItemClick(message,getAdapterPosition(),imgDis,1);
                        }catch (Exception e){e.printStackTrace(); }
                    }
                });
                adp_download_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // clickType 2 marks the download icon and passes the same message and
                            // image view as a tap on the image.
                            listener.onItemClick(message,getAdapterPosition(),imgDis,2);
                        }catch (Exception e){e.printStackTrace(); }

                    }
                });
            }else {
                llRight.setVisibility(View.VISIBLE);
                llRightImg.setVisibility(View.GONE);
                // Text rows from the current user are redrawn with the received bubble tinted
                // ripal_color, replacing the constructor's primary-tinted sent bubble.
                Drawable mDrawable = context.getApplicationContext().
                        getDrawable(R.drawable.message_received_2);

                Drawable mydrawable = tintDrawable(mDrawable,
                        ColorStateList.valueOf(ContextCompat
                                .getColor(context, R.color.ripal_color)));

                llRight.setBackground(mydrawable);
                textViewMessage.setText(message.getMessage());
            }

            // Long-press handlers are set on both the bubble and the image on every bind, whatever
            // the message type, and both report clickType 3.
            llRight.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        longClickListener.onUserMessageItemLongClick(message, getAdapterPosition(),imgDis, 3);
                    }catch (Exception e){e.printStackTrace(); }
                    // Returning false leaves the event unconsumed, so the view's normal click
                    // handling can still follow the long press.
                    return false;
                }
            });

            imgDis.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        longClickListener.onUserMessageItemLongClick(message, getAdapterPosition(),imgDis, 3);
                    }catch (Exception e){e.printStackTrace(); }
                    return false;
                }
            });

        }
    }

    // Row for messages from the other user
    private class OtherUserMessageHolder extends RecyclerView.ViewHolder {
        LinearLayout llRight;
        RelativeLayout llRightImg;
        TextView textViewMessage,textViewDate,textViewDateImg;
        final ImageView imgDis,adp_download_img;

        public OtherUserMessageHolder(View itemView) {
            super(itemView);
            llRight = itemView.findViewById(R.id.adp_left_crd_ll);
            llRightImg = itemView.findViewById(R.id.adp_left_crd_img);
            textViewDate = itemView.findViewById(R.id.adp_left_chat_txt_time);
            textViewDateImg = itemView.findViewById(R.id.adp_left_chat_txt_time_img);
            imgDis = itemView.findViewById(R.id.adp_left_chat_img);

            // Left-hand rows start with the received bubble tinted colorPrimary. Each text bind
            // replaces it with the sent bubble in the same colour.
            Drawable mDrawable = context.getApplicationContext().
                    getDrawable(R.drawable.message_received_2);

            Drawable mydrawable = tintDrawable(mDrawable,
                    ColorStateList.valueOf(ContextCompat
                            .getColor(context, R.color.colorPrimary)));

            llRight.setBackground(mydrawable);
            textViewMessage = itemView.findViewById(R.id.adp_left_chat_txt_receive);
            adp_download_img = itemView.findViewById(R.id.adp_download_img);
        }

        void bind(Context context,final Messages mes, final OnItemClickListener clickListener, final OnItemLongClickListener longClickListener, final int position) {

            mes.getFrom();
            mes.getType();
            long       timeStamp   = mes.getTime();
            Calendar   calendar    = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(timeStamp);
            String[] cal = calendar.getTime().toString().split(" ");
            final String time_of_message = cal[1]+","+cal[2]+"  "+cal[3].substring(0,5);
            Log.d("TIME IS : ", calendar.getTime().toString());
            textViewDate.setText(time_of_message );
            textViewDateImg.setText(time_of_message );

            if (mes.getType().equalsIgnoreCase("image")){
                llRight.setVisibility(View.GONE);
                llRightImg.setVisibility(View.VISIBLE);
                Glide.with(context).clear(imgDis);

                if (mes.getMessage() != null && !mes.getMessage().isEmpty()){
                    // getItemViewType routes by exact equality with userId, so a message reaches
                    // this branch here only when its sender matches userId ignoring case.
                    if (mes.getFrom().equalsIgnoreCase(userId)){
                        llRightImg.setVisibility(View.VISIBLE);
                        if (mes.getExtension().contains(".doc")){
                            imgDis.setImageResource(R.drawable.ic_doc_img);
                        }else if (mes.getExtension().contains(".pdf")){
                            imgDis.setImageResource(R.drawable.ic_pdf_img);
                        }else {
                            // A source starting with http is loaded as a URL; anything else is
                            // loaded as a local file path.
                            if (mes.getMessage().startsWith("http")){
                                Glide.with(context).load(mes.getMessage())
                                        .error(R.drawable.ic_placeholder).into(imgDis);
                            }else {
                                Glide.with(context).load(new File(mes.getMessage()))
                                        .error(R.drawable.ic_placeholder).into(imgDis);
                            }
                        }

                    }else {
                        // Only show the attachment once its upload has finished
                        if (mes.getIsUpload() == 2){
                            llRightImg.setVisibility(View.VISIBLE);
                            if (mes.getMessage().startsWith("http")){
                                if (mes.getExtension().contains(".doc")){
                                    // For another sender's document, the icon comes from the error
                                    // drawable of a request with no source rather than from
                                    // setImageResource as in the branch above.
                                    Glide.with(context).load("").error(R.drawable.ic_doc_img).into(imgDis);
                                }else if (mes.getExtension().contains(".pdf")){
                                    Glide.with(context).load("").placeholder(R.drawable.ic_pdf_img).error(R.drawable.ic_pdf_img).into(imgDis);
                                }else {
                                    Glide.with(context).load(mes.getMessage())
                                            .error(R.drawable.ic_placeholder).into(imgDis);
                                }
                            }else {
                                if (mes.getExtension().contains(".doc")){
                                    Glide.with(context).load("").error(R.drawable.ic_doc_img).into(imgDis);
                                }else if (mes.getExtension().contains(".pdf")){
                                    Glide.with(context).load("").placeholder(R.drawable.ic_pdf_img).error(R.drawable.ic_pdf_img).into(imgDis);
                                }else {
                                    Glide.with(context).load(new File(mes.getMessage()))
                                            .error(R.drawable.ic_placeholder).into(imgDis);
                                }

                            }

                        }else {
                            // Any other upload state hides the whole image container, although the
                            // tap handlers below are still attached.
                            llRightImg.setVisibility(View.GONE);
                        }
                    }
                }
                else {

                    if (mes.getExtension().contains(".doc")){
                        Glide.with(context).load("").error(R.drawable.ic_doc_img).into(imgDis);
                    }else if (mes.getExtension().contains(".pdf")){
                        Glide.with(context).load("").placeholder(R.drawable.ic_pdf_img).error(R.drawable.ic_pdf_img).into(imgDis);
                    }else {
                        Glide.with(context).load("").error(R.drawable.ic_placeholder).into(imgDis);
                    }


                }

                // Taps on the image and on the download icon report clickType 1 and 2, exactly as
                // in the right-hand row.
                imgDis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            listener.onItemClick(mes,getAdapterPosition(),imgDis,1);
                        }catch (Exception e){e.printStackTrace(); }
                    }
                });
                adp_download_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            listener.onItemClick(mes,getAdapterPosition(),imgDis,2);
                        }catch (Exception e){e.printStackTrace(); }

                    }
                });
            }else {
                // Text from other users gets the sent bubble tinted colorPrimary, replacing the
                // received bubble set in the constructor.
                llRight.setVisibility(View.VISIBLE);
                llRightImg.setVisibility(View.GONE);
                Drawable mDrawable = context.getApplicationContext().
                        getDrawable(R.drawable.message_sent_2);

                Drawable mydrawable = tintDrawable(mDrawable,
                        ColorStateList.valueOf(ContextCompat
                                .getColor(context, R.color.colorPrimary)));

                llRight.setBackground(mydrawable);
                textViewMessage.setText(mes.getMessage());
            }

        }
    }


    /**
     * Returns the wrapped drawable carrying the tint list. Every caller here sets that returned
     * drawable as the background, not the one passed in.
     */
    private Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return  wrappedDrawable;
    }

    /**
     * clickType is 1 for a tap on the image and 2 for a tap on the download icon.
     */
    public interface OnItemClickListener {
        void onItemClick(Messages msg, int position, ImageView imgDis, int clickType);
    }

    /**
     * Called only from right-hand rows, with clickType 3, for a long press on either the text
     * bubble or the image.
     */
    interface OnItemLongClickListener {
        void onUserMessageItemLongClick(Messages message, int position, ImageView imgDis, int clickType);
    }
}
