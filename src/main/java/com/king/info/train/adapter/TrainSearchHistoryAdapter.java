/*
 * Backs a list of saved train searches, showing the source, destination and date of each
 * TrainSearchHistoryData row in a typeface loaded once in the constructor. Rows are inflated once,
 * then recycled through a ViewHolder kept as the view's tag. Tapping a row's detail area copies
 * that search into static KingsHelper fields and then starts FindTrainsAdsListActivity. Tapping
 * the clear icon passes the row's database id to FindTrainsActivity's confirmation dialog.
 */
package com.king.info.train.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.info.train.FindTrainsActivity;
import com.king.info.train.FindTrainsAdsListActivity;
import com.king.info.train.KingsHelper;
import com.king.info.train.R;
import com.king.info.train.classes.TrainSearchHistoryData;
import com.king.info.train.sqlite.SqliteTrainInquiry;

import java.util.ArrayList;

public class TrainSearchHistoryAdapter extends BaseAdapter
{
    SqliteTrainInquiry sqllite_train_inquiry;
    Typeface font_type;

    /**
     * The constructor replaces this empty list with the caller's list reference. Each getView call
     * therefore reads whatever that list holds at the time.
     */
    ArrayList<TrainSearchHistoryData> array_search_history = new ArrayList<>();
    TrainSearchHistoryData search_history_data;
    public LayoutInflater mInflater;

    private Context context;

    public TrainSearchHistoryAdapter(Context context, int resource, ArrayList<TrainSearchHistoryData> search_history)
    {
        try
        {
            // Any exception in this block is only printed. The list is assigned before the font
            // and inflater are set up, so a failure there leaves mInflater null while getCount
            // still reports rows.
            this.context = context;
            array_search_history = search_history;

            font_type = Typeface.createFromAsset(context.getAssets(), KingsHelper.font_path);

            sqllite_train_inquiry = new SqliteTrainInquiry(this.context);
            sqllite_train_inquiry.openToRead();
            sqllite_train_inquiry.close();

            mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount()
    {
        return array_search_history.size();
    }

    @Override
    public TrainSearchHistoryData getItem(int i)
    {
        return array_search_history.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0. The database id is carried in each item's row_id field instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View currentRowView = convertView;
        ViewHolder holder = null;

        try
        {
            // A null convertView means there is no recycled row, so a new one is inflated and its
            // child views are looked up once. Recycled rows get their ViewHolder back from the tag
            // instead.
            if (convertView == null)
            {
                holder = new ViewHolder();
                currentRowView = mInflater.inflate(R.layout.train_search_history_row, null);

                convertView = currentRowView;

                holder.rel_main_layout    = (RelativeLayout) currentRowView.findViewById(R.id.trainsearch_row_main_layout);
                holder.rel_detail_layout  = (RelativeLayout) currentRowView.findViewById(R.id.trainsearch_row_detail_layout);
                holder.lbl_source_station = (TextView)currentRowView.findViewById(R.id.trainsearch_row_lbl_from);
                holder.lbl_destination_station = (TextView)currentRowView.findViewById(R.id.trainsearch_row_lbl_to);
                holder.lbl_date         = (TextView)currentRowView.findViewById(R.id.trainsearch_row_lbl_date);

                holder.txt_source_station = (TextView)currentRowView.findViewById(R.id.trainsearch_row_txt_from);
                holder.txt_destination_station = (TextView)currentRowView.findViewById(R.id.trainsearch_row_txt_to);
                holder.txt_date   = (TextView)currentRowView.findViewById(R.id.trainsearch_row_txt_date);

                holder.img_clear = (ImageView) currentRowView.findViewById(R.id.trainsearch_row_clear_icon);

                currentRowView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // This field is overwritten on every call, so it only ever holds the row bound most
            // recently.
            search_history_data = getItem(position);
            String str_source_station = search_history_data.source_station.trim();
            String str_destination_station = search_history_data.destination_station.trim();
            String str_date = search_history_data.date.trim();

            // The typeface is applied on every bind, so recycled rows also get it.
            holder.lbl_source_station.setTypeface(font_type);
            holder.lbl_destination_station.setTypeface(font_type);
            holder.lbl_date.setTypeface(font_type);

            holder.txt_source_station.setTypeface(font_type);
            holder.txt_destination_station.setTypeface(font_type);
            holder.txt_date.setTypeface(font_type);


            holder.txt_source_station.setText(str_source_station);
            holder.txt_destination_station.setText(str_destination_station);
            holder.txt_date.setText(str_date);


            // New listeners are attached on every bind so that each one captures the position this
            // row now shows. They read array_search_history at click time, not at bind time.
            holder.rel_detail_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String origin_station_full = "";
                    String destination_station_full = "";
                    String trainsearch_source_station = "";
                    String trainsearch_destination_station = "";

                    origin_station_full = array_search_history.get(position).source_station.trim();
                    destination_station_full = array_search_history.get(position).destination_station.trim();

                    KingsHelper.findtrain_source_station_full = origin_station_full;
                    KingsHelper.findtrain_destination_station_full = destination_station_full;

                    // Only the text before the first hyphen is kept, trimmed. For example, "ABC -
                    // Some Station" gives "ABC", and a value with no hyphen is kept whole.
                    trainsearch_source_station = origin_station_full.split("-")[0].trim();
                    trainsearch_destination_station = destination_station_full.split("-")[0].trim();

                    KingsHelper.findtrain_source_station = trainsearch_source_station;
                    KingsHelper.findtrain_destination_station = trainsearch_destination_station;

                    KingsHelper.findtrain_date = array_search_history.get(position).date.trim();

                    // The static fields above are set first, so they are already in place when the
                    // activity starts.
                    TrainsListDisplayScreen();
                }
            });

            holder.img_clear.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // row_id is the stored record's id, not the list position. Two rows at the
                    // same position in different loads can carry different ids.
                    int query_id = array_search_history.get(position).row_id;
                    DeleteRecord(query_id);
                }
            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return currentRowView;
    }

    // opens the train list screen for the selected search history entry
    protected void TrainsListDisplayScreen()
    {
        // The context must be an Activity, because it is cast to one below to set the slide
        // transition. Any other Context would throw ClassCastException.
        Intent train_display_activity = new Intent(context, FindTrainsAdsListActivity.class);

        // creating a new activity and adding animation to it
        context.startActivity(train_display_activity);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // called from the clear icon; asks for confirmation before clearing the search record with the given row id
    protected void DeleteRecord(int query_id)
    {
        // Nothing is deleted here. The dialog is only requested, with the "clearbyid" mode string
        // and the record id.
        FindTrainsActivity.ConformClearDialog(context, "clearbyid", "Clear Data", "Are you sure you want to clear this search data?", query_id);
    }

    /**
     * View holder for a search history row.
     */
    public class ViewHolder
    {
        /**
         * Each field is filled once, when the row is first inflated in getView, and reused for
         * every later bind of that row view.
         */
        RelativeLayout rel_main_layout;
        RelativeLayout rel_detail_layout;

        TextView lbl_source_station;
        TextView lbl_destination_station;
        TextView lbl_date;

        TextView txt_source_station;
        TextView txt_destination_station;
        TextView txt_date;

        ImageView img_clear;
    }

}
