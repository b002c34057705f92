/*
 * Shows a checkable list of remote-user models, each row holding a name and a checkbox image;
 * tapping a row flips that model's isSelect flag. The flag lives in the models themselves, so the
 * caller reads the selection back from the list it passed in. getItem returns null and getItemId
 * returns 0, so rows are told apart only by position.
 */
package com.pelmevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.model.RemoterUserModel;

import java.util.List;

public class TemperatureRemoteAdapter extends BaseAdapter {


    Context context;

    List<RemoterUserModel> remoterUserModelList;

    public TemperatureRemoteAdapter(
            Context context,
            List<RemoterUserModel> remoterUserModelList) {
        this.context = context;
        this.remoterUserModelList = remoterUserModelList;
    }

    @Override
    public int getCount() {
        return remoterUserModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        final RemoterUserModel remoterUserModel=remoterUserModelList.get(position);

        if (null==view){
            holder=new ViewHolder();
            view=LayoutInflater.from(context).inflate(R.layout.temp_remoter_list,null);

            holder.airNameTV=(TextView) view.findViewById(R.id.airNameTV);
            holder.airTV=(ImageView) view.findViewById(R.id.airTV);

            view.setTag(holder);
        }else {
            holder=(ViewHolder) view.getTag();
        }
        // The listener is replaced on each bind so that it captures this row's current position
        // and holder.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RemoterUserModel remoterUserModel = remoterUserModelList.get(position);
                // The image is chosen from the flag before the flip, so it shows the new state: a
                // selected model gets the unchecked box and then becomes unselected.
                holder.airTV.setBackgroundResource(remoterUserModelList.get(position).getIsSelect()? R.drawable.checkbox_unchecked_rect:R.drawable.checkbox_checked_rect);
                remoterUserModel.setIsSelect(!remoterUserModel.getIsSelect());
            }
        });

        // Each bind draws the checkbox straight from the stored flag, which overrides whatever
        // image a recycled view still shows.
        holder.airTV.setBackgroundResource(remoterUserModelList.get(position).getIsSelect()? R.drawable.checkbox_checked_rect : R.drawable.checkbox_unchecked_rect);
        holder.airNameTV.setText(remoterUserModel.getRemoterUserModelName());

        return view;
    }

    private class ViewHolder{
        private TextView airNameTV;
        private ImageView airTV;
    }

}
