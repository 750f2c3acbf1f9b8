/*
 * Lets the user pick a currency from the fixed list in ListRateCountry and hands the choice back
 * to the caller. onCreate reads the "type" extra, defaulting to 0, then initView fills the list. A
 * tap puts the chosen ExRateEntity under "entity" and the same type under "type" into a result
 * intent, sets RESULT_OK and finishes. The back icon finishes without calling setResult, so the
 * caller gets the default cancelled result.
 */
package com.jalvino.smapp.view.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.adapter.CommonAdapter;
import com.jalvino.smapp.adapter.ViewHolder;
import com.jalvino.smapp.bean.db.ExRateEntity;
import com.jalvino.smapp.db.ListRateCountry;

import java.util.ArrayList;
import java.util.List;

public class CountryList extends AppCompatActivity {
    private ListView mListView;
    private CommonAdapter<ExRateEntity> mAdapter;
    private List<ExRateEntity> list = new ArrayList<>();
    private ImageView mBackIv;
    private TextView mTitle;
    private ExRateEntity mExRateEntity;
    /**
     * Taken from the launching intent and returned unchanged with the result, so the caller can
     * tell which of its requests the answer belongs to.
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        type = getIntent().getIntExtra("type", 0);
        initView();

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.money);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountryList.this.finish();
            }
        });
        mListView = (ListView) findViewById(R.id.lv_language_list);
        ListRateCountry listRateCountry = new ListRateCountry();
        // The adapter and the click handler both use this list, so a row position is also the list
        // index.
        list = listRateCountry.rateEntity;
        mAdapter = new CommonAdapter<ExRateEntity>(this,list,R.layout.item_country_list) {
            @Override
            public void convertView(ViewHolder viewHolder, ExRateEntity item, int position) {
                // Each row shows the flag image, the currency code and the currency name.
                viewHolder.setImageView(R.id.iv_country, item.countryFlag);
                viewHolder.setTextView(R.id.tv_money_code, item.currencyCode);
                viewHolder.setTextView(R.id.tv_country_flag, item.currencyName);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                mExRateEntity = list.get(position);
                // The entity travels as an intent extra, so ExRateEntity has to be Serializable or
                // Parcelable for this putExtra call.
                intent.putExtra("entity", mExRateEntity);
                intent.putExtra("type",type);
                CountryList.this.setResult(RESULT_OK, intent);
                CountryList.this.finish();
            }
        });
    }
}
