/*
 * Wires three tiles of a fixed row to three screens: the paper list, the code main message screen
 * and the presentation list. Each tile's listener searches the BannerModel list given at
 * construction for the entry whose tip equals "1", "2" or "3" respectively, and passes it as the
 * "msg" extra. The search runs at click time against the list reference the item holds, not at
 * bind time. Listeners are set only while an activity is attached.
 */
package com.bratatix.item;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.BannerModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.code.CodeMainMessageActivity;
import com.bratatix.ui.main.PresentationListActivity;
import com.bratatix.ui.paper.PaperListActivity;

import java.util.List;

public class ScenChoiceItem extends BaseItem {
    private List<BannerModel> mListBanner;
    public ScenChoiceItem(List<BannerModel> listBanner) {
        this.mListBanner = listBanner;
    }
    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scenchoice_layout, null);
        }
        if (getActivity() != null) {
            LinearLayout message_image_one = ViewHolder.get(convertView, R.id.message_image_one);
            LinearLayout message_image_two = ViewHolder.get(convertView, R.id.message_image_two);
            LinearLayout message_image_three = ViewHolder.get(convertView, R.id.message_image_three);
            message_image_one.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts as an empty model, so if no banner has the tip "1", the screen still
                    // receives a non-null extra with no data filled in.
                    BannerModel bannerModel = new BannerModel();
                    // The loop has no break, so the last match wins: with tips "2", "1", "1", the
                    // entry at index 2 is sent. A null tip throws NullPointerException, because
                    // equals is called on the tip.
                    for (int i = 0; i < mListBanner.size(); i++) {
                        if (mListBanner.get(i).getBannerTip().equals("1")) {
                            bannerModel = mListBanner.get(i);
                        }
                    }
                    Intent intent = new Intent(getActivity(), PaperListActivity.class);
                    intent.putExtra("msg", bannerModel);
                    getActivity().startActivity(intent);
                }
            });
            message_image_two.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BannerModel bannerModel = new BannerModel();
                    // Same search as the first tile, keyed on tip "2".
                    for (int i = 0; i < mListBanner.size(); i++) {
                        if (mListBanner.get(i).getBannerTip().equals("2")) {
                            bannerModel = mListBanner.get(i);
                        }
                    }
                    Intent intent = new Intent(getActivity(), CodeMainMessageActivity.class);
                    intent.putExtra("msg", bannerModel);
                    getActivity().startActivity(intent);
                }
            });
            message_image_three.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BannerModel bannerModel = new BannerModel();
                    // Same search keyed on tip "3"; an empty list sends the empty model.
                    for (int i = 0; i < mListBanner.size(); i++) {
                        if (mListBanner.get(i).getBannerTip().equals("3")) {
                            bannerModel = mListBanner.get(i);
                        }
                    }
                    Intent intent = new Intent(getActivity(), PresentationListActivity.class);
                    intent.putExtra("msg", bannerModel);
                    getActivity().startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
