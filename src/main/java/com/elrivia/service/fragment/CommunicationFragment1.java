/*
 * A screen with a pull-to-refresh list and three tappable labels that each open a fixed video link
 * in whichever app handles it. A pull-to-refresh, a local broadcast with action
 * "receiverNotification", or a call to refress() all run getPendingList, which sends a GET request
 * through API_Get when the device is online. The reply comes back to this fragment's result
 * callback, which closes the progress dialog, hands the first response string to a parser chosen
 * by tag, and stops the refresh spinner. The broadcast receiver is registered at the end of
 * onCreateView and unregistered in onDestroy.
 */
package com.elrivia.service.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.R;
import com.elrivia.service.adapter.PendingFeatureAdapter;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.modal.order.Consultation;
import com.elrivia.service.support.SupportFragment;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.NetworkConnection;
import com.elrivia.service.utils.URL_Class;
import com.elrivia.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own refresh listener, adapter click listener and network callback, so a single
 * instance receives swipe gestures and API replies.
 */
public class CommunicationFragment1 extends SupportFragment
        implements SwipeRefreshLayout.OnRefreshListener, PendingFeatureAdapter.OnItemClickListener, API_Result
{
    /**
     * Callback handed to API_Get. It is set in clickListener, so a request sent before
     * clickListener has run would pass null.
     */
    API_Result api_result;
    UserModal userModal;
    AppSettings appSettings;
    /**
     * Opened in getPendingList and closed in result once a reply arrives, whatever the reply
     * holds.
     */
    private Dialog mProgressDialog;
    private long mLastClickTime = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvPlayerList;
    /**
     * Cleared by setting on a user refresh or a non-empty reply; setting1 removes the entry at
     * donePosition.
     */
    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList<>();
    private String consultation_id = "";
    private TextView tv_play1,tv_play2,tv_play3;
    private ImageView image1,image2,image3;
    /**
     * Index of the entry that setting1 removes on a successful reply; it stays at 0 unless changed
     * elsewhere.
     */
    int donePosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        preEffort();
        View rootView = inflater.inflate(R.layout.fragment_communication1, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) rootView.findViewById(R.id.fragment_player_list_rvList);

        tv_play1 = (TextView) rootView.findViewById(R.id.tv_play1);
        tv_play2 = (TextView) rootView.findViewById(R.id.tv_play2);
        tv_play3 = (TextView) rootView.findViewById(R.id.tv_play3);
        image1 = (ImageView) rootView.findViewById(R.id.image1);
        image2 = (ImageView) rootView.findViewById(R.id.image2);
        image3 = (ImageView) rootView.findViewById(R.id.image3);

        // Must come after the findViewById calls, because clickListener dereferences the swipe
        // layout, list and labels.
        clickListener();

        postEffort();
        return rootView;
    }

    @Override
    public void postEffort()
    {
        // The action string must match what senders broadcast. A receiver registered here must be
        // unregistered in onDestroy to avoid leaking the fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNotification,
                new IntentFilter("receiverNotification"));
    }

    @Override
    public void clickListener()
    {
        api_result = this;

        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner cycles through these four colours while refreshing.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        // A vertical linear layout; no adapter is set here.
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Each label opens its link through an ACTION_VIEW intent, so the system chooses the
        // handling app.
        tv_play1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/embed/sen_wh9x540")));
            }
        });

        tv_play2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=BqE_VLZcFfc")));
            }
        });

        tv_play3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=bfGndp165J4")));
            }
        });
    }

    /**
     * Returns fixed iframe markup, 427 by 240, embedding the same link the first label opens.
     */
    public String getHTML()
    {
        return "<iframe "
                + "width=\"427\" "
                + "height=\"240\" "
                + "src=\"https://www.youtube.com/embed/sen_wh9x540\" "
                + "title=\"An efforts of National TB Elimination Programme towards End TB by 2025\" "
                + "frameborder=\"0\" "
                + "allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture; web-share\" "
                + "allowfullscreen>"
                + "</iframe>";

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void preEffort()
    {
    }

    /**
     * Public entry point that does the same work as the broadcast receiver.
     */
    public void refress()
    {
        getPendingList();
        Utils.Log("----Broadcast---Family", " Call notification Receiver");
    }

    /**
     * Runs on the main thread for each local broadcast and triggers a fresh list request.
     */
    private BroadcastReceiver receiverNotification = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            getPendingList();
            Utils.Log("----Broadcast---Family", " Call notification Receiver");
        }
    };

    @Override
    public void onRefresh()
    {
        getPendingList();
    }

    private void getPendingList()
    {
        // When offline, no dialog is opened and no request is sent, and a pull-to-refresh spinner
        // is stopped.
        if (NetworkConnection.connectionChecking(getActivity()))
        {
            // Shown before the request starts; result closes it when the callback fires.
            mProgressDialog = Utils.callTransparentDialog(getActivity());

            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            // The endpoint path is joined to the base URL, then the stored user id is added as a
            // query parameter; for user id 42 the URL ends in "&user_id=42".
            String[] urls = {URL_Class.mURL + URL_Class.COMPLETED_APPOINTMENT_LIST + "&user_id=" + user_id};
            // The tag "MEDICAL_HISTORY" is what result switches on to route the reply to setting.
            new API_Get().get_method(urls, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(),
                    "MEDICAL_HISTORY");
        }
        else
        {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(View itemView, Consultation viewModel)
    {
    }

    @Override
    public void onDestroy()
    {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNotification);
        super.onDestroy();
    }

    public void approve(AppointmentModal dataObject, int donePosition)
    {
    }

    public void appointmentDone(AppointmentModal model, int donePosition)
    {
    }

    /**
     * Runs the tag-specific parser only when the response array and its first element are
     * non-null. The spinner is stopped on every call, including failed ones.
     */
    @Override
    public void result(String[] response, String tag)
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (response != null && response[0] != null)
        {
            // Tags not listed here are ignored, though the dialog and spinner are still cleared.
            switch (tag)
            {
                case "MEDICAL_HISTORY":
                    setting(response[0]);
                    break;
                case "APPOINTMENT_DONE":
                    setting1(response[0]);
                    break;
                default:
                    break;
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Expects an object with "response" and "response_text". A response equal to "1" (case
     * ignored) counts as success and removes the entry at donePosition if the list is non-empty;
     * the message is shown in both cases. A missing key throws JSONException, which is printed,
     * and no toast appears.
     */
    private void setting1(String data)
    {
        try
        {
            JSONObject object = new JSONObject(data);
            final String response = object.getString("response");
            String Msg = object.getString("response_text");

            if (response.equalsIgnoreCase("1"))
            {
                if (playerListDataModelArrayList.size() > 0)
                {
                    playerListDataModelArrayList.remove(donePosition);
                }

                Toast.makeText(getActivity(), "" + Msg, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(), "" + Msg, Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * On a user-started refresh, the list is cleared and the spinner stopped before parsing. The
     * reply must hold an "appointment_list" array: a non-empty one clears the list, and an empty
     * one, for example {"appointment_list":[]}, shows an "ERROR" toast. Malformed JSON or a
     * missing key is caught and printed.
     */
    private void setting(String data)
    {
        try
        {
            if (mSwipeRefreshLayout.isRefreshing())
            {
                playerListDataModelArrayList.clear();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            JSONObject resultArray_complete = new JSONObject(data);
            JSONArray appointment_list = resultArray_complete.getJSONArray("appointment_list");

            if (appointment_list.length() > 0)
            {
                playerListDataModelArrayList.clear();
            }
            else
            {
                Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
            }
        }
        catch (
                JSONException e)
        {
            e.printStackTrace();
        }
    }

}
