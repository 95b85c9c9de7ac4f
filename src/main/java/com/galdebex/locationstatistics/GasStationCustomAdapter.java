package com.galdebex.locationstatistics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for the gas station list. Each row shows one GasStationDataModel from data, and an empty
 * list still yields a single "No Data" row.
 */
public class GasStationCustomAdapter extends BaseAdapter implements View.OnClickListener {

    /*********** Declare Used Variables *********/
    private Activity activity;
    private ArrayList data;
    /**
     * This adapter's own inflater, from its activity.
     */
    private LayoutInflater inflater = null;
    private Resources res;
    GasStationDataModel tempValues = null;
    int i = 0;

    /*************
     * CustomAdapter Constructor
     *****************/
    public GasStationCustomAdapter(Activity a, ArrayList d, Resources resLocal) {

        /********** Take passed values **********/
        activity = a;
        data = d;
        res = resLocal;

        /***********  Layout inflator to call external xml layout () ***********/
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /******** What is the size of Passed Arraylist Size ************/
    public int getCount() {

        // Reporting 1 row for an empty list keeps one row alive so getView can show the "No Data"
        // placeholder.
        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the model. Callers index the list themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder {

        public TextView station_id;
        public TextView station;

        public TextView pre_price;
        public TextView latitude;
        public TextView longitude;
        public TextView mid_price;
        public TextView diesel_price;
        public TextView reg_price;
        public TextView address, city, country;
        public TextView reg_date, distance;


    }

    /****** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // Rows are recycled. Only a fresh row is inflated and has its views looked up; a recycled
        // row reuses the ViewHolder stored in its tag.
        if (convertView == null) {

            /****** Inflate the row layout for each row *******/
            vi = inflater.inflate(R.layout.activity_gasstation_row, null);

            /****** View Holder Object to contain the row layout elements ******/

            holder = new ViewHolder();


            holder.station_id = (TextView) vi.findViewById(R.id.station_id);
            holder.station = (TextView) vi.findViewById(R.id.station);
            holder.latitude = (TextView) vi.findViewById(R.id.latitude);
            holder.longitude = (TextView) vi.findViewById(R.id.longitude);
            holder.reg_price = (TextView) vi.findViewById(R.id.reg_price);
            holder.mid_price = (TextView) vi.findViewById(R.id.mid_price);
            holder.pre_price = (TextView) vi.findViewById(R.id.pre_price);
            holder.address = (TextView) vi.findViewById(R.id.address);
            holder.distance = (TextView) vi.findViewById(R.id.distance);
            holder.reg_date = (TextView) vi.findViewById(R.id.reg_date);

            /************  Store holder in the row view ************/
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // Must match getCount: with an empty list, position 0 has no model and data.get would
        // throw.
        if (data.size() <= 0) {
            holder.station_id.setText("No Data");

        } else {
            /***** Get each Model object from Arraylist ********/
            tempValues = null;
            // The cast requires every element of data to be a GasStationDataModel.
            tempValues = (GasStationDataModel) data.get(position);

            /************  Set Model values in Holder elements ***********/

            holder.station_id.setText(tempValues.getStation_id());
            holder.station.setText(tempValues.getStation());
            holder.latitude.setText(tempValues.getLat());
            holder.longitude.setText(tempValues.getLng());
            holder.address.setText(tempValues.getAddress());
            holder.reg_price.setText(tempValues.getReg_price());
            holder.mid_price.setText(tempValues.getMid_price());
            holder.pre_price.setText(tempValues.getPre_price());
            holder.reg_date.setText(tempValues.getReg_date());
            holder.distance.setText(tempValues.getDistance());

            /******** Set Item Click Listner for each row *******/
            vi.setOnClickListener(new OnItemClickListener(position));
        }
        return vi;
    }

    @Override
    public void onClick(View v) {
        Log.v("CustomAdapter", "=====Row button clicked=====");
    }

    /********* Called when Item click in ListView ************/
    private class OnItemClickListener implements View.OnClickListener {
        /**
         * The position is fixed when the row is bound. A recycled row gets a new listener on each
         * bind, so the position stays current.
         */
        private int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {

            // The adapter must have been built with a GasStation_list activity, or this cast
            // throws ClassCastException on click.
            GasStation_list gsl = (GasStation_list) activity;

            /****  Call  onItemClick Method inside GasStation_list Class ****/
            gsl.onItemClick(mPosition);


        }
    }
}
