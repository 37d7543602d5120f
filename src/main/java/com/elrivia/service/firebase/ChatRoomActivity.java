/*
 * onCreate finds the views, sets the click handlers and then calls ClickTabListener. That method
 * reads the extras, fills the header, and starts a Firebase listener that rebuilds the whole
 * message list on each change; onDestroy removes the listener. When only the id is given,
 * loadConsultation fetches the consultation first from the current list and then from the expired
 * one. Until that succeeds, consultation stays null and the call, profile and prescription buttons
 * do nothing. An attachment goes from the picker to onActivityResult, is uploaded to Storage, and
 * its download URL is then sent as an image message.
 */
package com.elrivia.service.firebase;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.exotecall.WSCallToDocter;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.modal.order.Consultation;
import com.elrivia.service.modal.order.OrderData;
import com.elrivia.service.modal.perscreption.ReviewData;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.ui.home.DetailsActivity;
import com.elrivia.service.ui.home.PdfViewActivity;
import com.elrivia.service.ui.home.PrescriptionActivity;
import com.elrivia.service.ui.home.UserProfileActivity;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.FirebaseStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The doctor's chat with the patient of one consultation ("consultation_id", and the Consultation
 * in "data" when opened from a list). Messages are kept under chats/<consultation_id> in the
 * Firebase Database; an attached image goes to the Firebase Storage and is sent as its URL.
 */
public class ChatRoomActivity extends PermissionActivity implements View.OnClickListener, ChatAdapter.OnItemClickListener {

    /**
     * Matches the picker's result in onActivityResult with the request that started it.
     */
    private static final int REQUEST_ATTACH_IMAGE = 21;

    LinearLayout llRight;
    TextView adp_left_chat_txt_receive;
    NestedScrollView nestedScrollView;
    ImageView img_user;
    TextView txt_name;
    ImageView img_rx;
    ImageView img_call;
    ImageView sendButton;
    EditText messageTextEdit;
    RecyclerView messagesListView;
    ImageView ivAttach;
    RelativeLayout messagePost;

    /**
     * Required: it names the chats node and the storage folder, and it is the id the looked-up
     * list is searched for.
     */
    private String consultationId;
    private Consultation consultation;
    /**
     * Passed on to UserProfileActivity. It is set to 1 when the consultation is found by lookup.
     */
    private int pageNo;
    private UserModal userModal;
    /**
     * ChatAdapter holds this same list object, so clearing and refilling it and then notifying the
     * adapter updates the screen.
     */
    private final List<Messages> mMessagesList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private DatabaseReference mDatabaseReference;
    /**
     * Kept so onDestroy can detach exactly this listener from the chat node.
     */
    private ValueEventListener messagesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        llRight = findViewById(R.id.adp_left_crd_ll);
        adp_left_chat_txt_receive = findViewById(R.id.adp_left_chat_txt_receive);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        img_user = findViewById(R.id.img_user);
        txt_name = findViewById(R.id.txt_name);
        img_rx = findViewById(R.id.img_rx);
        img_call = findViewById(R.id.img_call);
        sendButton = findViewById(R.id.sendButton);
        messageTextEdit = findViewById(R.id.messageArea);
        messagesListView = findViewById(R.id.listViewMessages);
        ivAttach = findViewById(R.id.layout_message_area_img_attach);
        messagePost = findViewById(R.id.message);
        img_user.setOnClickListener(this);
        img_rx.setOnClickListener(this);
        img_call.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        ivAttach.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        // Called last because it uses the views found above, such as llRight and messagesListView.
        ClickTabListener();
    }

    @Override
    public void ClickTabListener() {
        consultationId = getIntent().getStringExtra("consultation_id");
        consultation = (Consultation) getIntent().getSerializableExtra("data");
        pageNo = getIntent().getIntExtra("pageNo", 0);
        // The doctor's record supplies the sender id for outgoing messages and the details used to
        // fill the prescription.
        userModal = AppSettings.getInstance(this).getPersonDetail();
        if (consultation != null) {
            showConsultation();
        } else {
            // Opened from a notification only the id is known: the consultation is looked up in
            // the current list, then in the expired one.
            llRight.setVisibility(View.GONE);
            loadConsultation("");
        }

        messagesListView.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new ChatAdapter(mMessagesList, this, userModal.getId(), this);
        messagesListView.setAdapter(chatAdapter);

        // The path is chats/<consultationId>; sendMessage pushes to this reference and onDestroy
        // detaches from it.
        mDatabaseReference = FirebaseDatabase.getInstance().getReference().child("chats").child(consultationId);
        // The listener fires once with the current messages and then again on each change under
        // the node.
        messagesListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Every callback carries the whole node, so the list is rebuilt rather than added
                // to; push keys come back in time order, so messages keep the order they were
                // sent.
                mMessagesList.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    mMessagesList.add(child.getValue(Messages.class));
                }
                chatAdapter.notifyDataSetChanged();
                // Posted so the scroll runs after the new rows are laid out, which keeps the
                // newest message in view.
                nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /** The patient's name and note in the header. */
    private void showConsultation() {
        txt_name.setText(consultation.getPatientName());
        adp_left_chat_txt_receive.setText(consultation.getDescription());
    }

    /**
     * Fetches the consultations of this cons_type, as the Patients and Previous orders lists do,
     * and fills the header and the buttons from the row with this room's id.
     */
    private void loadConsultation(final String consType) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("cons_type", consType);
        // getUserAuth() sends the doctor's credentials with the request.
        RestClient.getService().getCurrentConsult(getUserAuth(), param).enqueue(new Callback<OrderData>() {
            @Override
            public void onResponse(Call<OrderData> call, Response<OrderData> response) {
                OrderData apiResponse = response.body();
                // isSuccessful is checked first, so the body is only read on a 2xx reply.
                if (response.isSuccessful() && apiResponse.messages.equalsIgnoreCase("success")) {
                    for (Consultation row : apiResponse.getData().getConsultations()) {
                        // The first row whose id matches is used, and the search stops there.
                        if (consultationId.equals(row.getId())) {
                            consultation = row;
                            pageNo = 1;
                            // The header hidden in ClickTabListener is shown again only once the
                            // consultation is found.
                            llRight.setVisibility(View.VISIBLE);
                            showConsultation();
                            return;
                        }
                    }
                }
                // Only the first pass, with "", falls back to "expired", so there are at most two
                // requests. If neither finds the id, the header stays hidden and consultation
                // stays null.
                if (consType.isEmpty()) {
                    loadConsultation("expired");
                }
            }

            @Override
            public void onFailure(Call<OrderData> call, Throwable t) {
                // A cancelled call gets no error message.
                if (!call.isCanceled()) {
                    new ApiError(ChatRoomActivity.this, t);
                }
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.sendButton:
                // Surrounding spaces are trimmed, so a blank message is never sent and the field
                // is cleared only after a send.
                String text = messageTextEdit.getText().toString().trim();
                if (!text.isEmpty()) {
                    sendMessage(text, "text", "");
                    messageTextEdit.setText("");
                }
                break;
            case R.id.layout_message_area_img_attach:
                // Any app that can return an image can answer; the result comes back in
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ATTACH_IMAGE);
                break;
            case R.id.img_call:
                if (consultation != null) {
                    // The telephony service rings the doctor first and then connects the patient.
                    new WSCallToDocter(this, userModal.getPhone(), consultation.getPatient().getPhone());
                }
                break;
            case R.id.img_user:
                if (consultation != null) {
                    // The profile screen gets the same Consultation and pageNo this screen holds.
                    startActivity(new Intent(this, UserProfileActivity.class).putExtra("data", consultation).putExtra("pageNo", pageNo));
                }
                break;
            case R.id.img_rx:
                if (consultation != null) {
                    // The prescription is pre-filled from the doctor's profile and this
                    // consultation, so PrescriptionActivity starts with both parties already
                    // known.
                    ReviewData reviewData = new ReviewData();
                    reviewData.doctor_name = userModal.getName();
                    reviewData.mci_number = userModal.getMedicalRegistrationId();
                    reviewData.degree = userModal.getQualification();
                    reviewData.hospital_details = userModal.getHospitalDetails();
                    reviewData.doc_signature = userModal.getSignatureUrl();
                    reviewData.pat_name = consultation.getPatientName();
                    reviewData.pat_age = consultation.getPatientAge();
                    reviewData.pat_sex = consultation.getGender();
                    // The consultation id is used as the patient's serial number.
                    reviewData.pat_serial_number = consultationId;
                    startActivity(new Intent(this, PrescriptionActivity.class).putExtra("from_chat", "true")
                            .putExtra("review_data", reviewData).putExtra("consultation_id", consultationId)
                            .putExtra("data", consultation));
                }
                break;
        }
    }

    /**
     * Adds a message from the doctor to this consultation's chat.
     */
    private void sendMessage(String message, String type, String extension) {
        // The time comes from the device clock, and isUpload is 2 because the text or the URL is
        // already final when it is sent.
        mDatabaseReference.push().setValue(new Messages(message, type, System.currentTimeMillis(), userModal.getId(), extension, 2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ATTACH_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String name = Utils.getFileNameFromUri(this, uri);
            // Everything from the last dot of the name is kept. Example: "scan.PNG" gives ".PNG",
            // while a name with no dot, or no name at all, gives ".jpg".
            final String extension = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            byte[] bytes;
            // The stream is closed by try-with-resources. Any read error shows a Toast and sends
            // nothing.
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                bytes = Utils.readBytes(inputStream);
            } catch (IOException | RuntimeException e) {
                Utils.showToast(this, "Could not read the image");
                return;
            }
            final StorageReference reference = FirebaseStorage.getInstance().getReference().child("chat_images")
                    .child(consultationId).child(System.currentTimeMillis() + extension);
            // getDownloadUrl runs only after the upload task, and the message carries that URL.
            // The success listener is tied to this Activity, and nothing is sent if either step
            // fails.
            reference.putBytes(bytes).continueWithTask(task -> reference.getDownloadUrl())
                    .addOnSuccessListener(this, downloadUri -> sendMessage(downloadUri.toString(), "image", extension));
        }
    }

    /**
     * A tap on an image message, or on its download icon, opens it: a PDF in PdfViewActivity,
     * anything else in DetailsActivity.
     */
    @Override
    public void onItemClick(Messages msg, int position, ImageView imgDis, int clickType) {
        // Text messages are sent with an empty extension, so only a file whose extension contains
        // ".pdf" opens in PdfViewActivity.
        if (msg.getExtension().contains(".pdf")) {
            startActivity(new Intent(this, PdfViewActivity.class).putExtra("pdf", msg.getMessage()));
        } else {
            startActivity(new Intent(this, DetailsActivity.class).putExtra("image", msg.getMessage()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so Firebase stops delivering updates to an adapter whose screen
        // has closed.
        mDatabaseReference.removeEventListener(messagesListener);
    }
}
