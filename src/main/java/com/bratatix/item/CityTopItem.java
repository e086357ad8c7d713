/*
 * Renders a city header row. It inflates or reuses city_top and, while an activity is attached,
 * puts the city name given to the constructor into its cityName text view; a detached call returns
 * the view without setting text.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ViewHolder;

public class CityTopItem extends BaseItem {
    
    private String mCityName;

    public CityTopItem(String cityName) {
        mCityName = cityName;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.city_top, null);
        }
       
        if (getActivity() != null) {
            TextView cityName = ViewHolder.get(convertView, R.id.cityName);
            cityName.setText(mCityName);
        }
       
        return convertView;
    }

}
