/*
 * Supplies medicine-name suggestions to an autocomplete text view by querying a remote medicines
 * endpoint as the user types. When the device is online, the Filter's performFiltering calls
 * autocomplete on a worker thread, passing the token stored under DELIVERY_ACCESS_TOKEN.
 * publishResults installs the parsed list as resultList, which getCount, getItem and getView read.
 * resultList and type are static, so all instances share them and the most recent constructor call
 * sets type for all. autocomplete parses the response's data.medicines array into MedicineModal
 * objects.
 */
package com.elrivia.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.service.R;
import com.elrivia.service.modal.medicine.MedicineModal;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutocompleteAdapter extends ArrayAdapter implements Filterable {
    public static ArrayList<MedicineModal> resultList = new ArrayList<>();
    private final OnItemClickListener listener;
    /**
     * Static so that the static autocomplete method, which has no instance, can read it.
     */
    public static int type;
    AppSettings appSettings;

    public AutocompleteAdapter(Context context, int textViewResourceId, int type, OnItemClickListener listener) {
        super(context, textViewResourceId);
        AutocompleteAdapter.type = type;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return resultList.size();
    }

    /**
     * The string returned here is what the text view receives on selection by default, via
     * Filter.convertResultToString, whereas getView shows getMedicineName.
     */
    @Override
    public String getItem(int index) {
        return resultList.get(index).toString();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if ((position == resultList.size() - 1)) {
            view = inflater.inflate(R.layout.auto_complete_layout, null);
        } else {
            view = inflater.inflate(R.layout.auto_complete_layout, null);
        }

        if (position != resultList.size()) {
            TextView autocompleteTextView = (TextView) view.findViewById(R.id.place_txt);
            autocompleteTextView.setText(resultList.get(position).getMedicineName());
        }
        return view;


    }
    @Override
    public Filter getFilter() {
        // A new Filter on each call; android.widget.Filter runs performFiltering on a worker
        // thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint, as when the text is cleared, returns results with null values
                // and count 0; publishResults then keeps resultList and invalidates the view.
                if (constraint != null) {
                    // The shared list is replaced only in publishResults, on the main thread.
                    ArrayList<MedicineModal> list = resultList;
                    // When offline, list stays as the current resultList, so the suggestions
                    // already shown are published again.
                    if(Utils.checkConnectivity(getContext())){
                    appSettings=new AppSettings(getContext());

                    // Blocks until the response body is read; that is possible here because this
                    // method runs off the main thread.
                    list = autocomplete(constraint.toString(), appSettings.getString("DELIVERY_ACCESS_TOKEN"));
                    }else{
                        // This runs on the filter's thread; the toast is shown on the main thread.
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(),"You have no internet",Toast.LENGTH_LONG).show());
                    }
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // values is null only for a null constraint, so the existing list is kept in that
                // case.
                if (results != null && results.values != null) resultList = (ArrayList<MedicineModal>) results.values;
                // An empty result invalidates the list shown.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();

                } else {
                    notifyDataSetInvalidated();
                }

            }};

    }


    /**
     * Returns an empty list on URL or I/O failure, or on a JSON error before the array is read; a
     * JSON error partway through the array returns the entries parsed so far.
     */
    public static ArrayList autocomplete(String input, String access_token) {
        // A local list that shadows the static resultList; the static field is not touched here.
        ArrayList resultList = new ArrayList();

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder();
            if(type==1){
                // URLEncoder encodes the input as form data, so "para cetamol" becomes
                // "para+cetamol" and an '&' becomes %26, keeping the input inside the one query
                // parameter.
                sb = new StringBuilder("https://www.medlookup.example/app/api/doc/medicines?medicine_name="+URLEncoder.encode(input, "UTF-8"));

            }else{
                sb = new StringBuilder("https://www.medlookup.example/app/api/doc/medicines?medicine_name="+URLEncoder.encode(input, "UTF-8"));
            }
            String url_tring= sb.toString();
            url_tring= url_tring.replaceAll(" ","%20");
            URLEncoder.encode(url_tring, "UTF-8");
            URL url = new URL(url_tring);
            conn = (HttpURLConnection) url.openConnection();


            conn.setRequestProperty("Content-Type"
                    , "text/plain; charset=UTF-8");
            conn.setRequestProperty("auth-token", access_token);
            conn.disconnect();

            // getInputStream sends the request; for an HTTP error status it throws an IOException,
            // which returns an empty list.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            // Appends the body in chunks of up to 1024 chars until end of stream; the reader
            // decodes with the default charset.
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }


        } catch (MalformedURLException e) {
            return new ArrayList();
        } catch (IOException e) {
            return new ArrayList();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }


        try {
            // Create a JSON object hierarchy from the results
            JSONObject mJsonObject = new JSONObject(jsonResults.toString());
            // Expects a body shaped like {"data":{"medicines":[{"id":..., "medicine_name":...,
            // "status":..., "salt":...}]}}.
            JSONArray predsJsonArray = mJsonObject.getJSONObject("data").getJSONArray("medicines");

            // Extract the medicines from the results
            resultList = new ArrayList(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                if(type==1){
                // getString converts non-string values, so a numeric id of 12 becomes "12"; a
                // missing field throws and ends the loop.
                resultList.add(new MedicineModal(predsJsonArray.getJSONObject(i).getString("id"), predsJsonArray.getJSONObject(i).getString("medicine_name"),predsJsonArray.getJSONObject(i).getString("status"),predsJsonArray.getJSONObject(i).getString("salt")));

                }else{
                resultList.add(new MedicineModal(predsJsonArray.getJSONObject(i).getString("id"), predsJsonArray.getJSONObject(i).getString("medicine_name"),predsJsonArray.getJSONObject(i).getString("status"),predsJsonArray.getJSONObject(i).getString("salt")));
                }

            }
        } catch (JSONException ignored) {
        }

        return resultList;
    }

    public interface OnItemClickListener {
        void onItemClick(MedicineModal item, int position, int type);
    }

}
