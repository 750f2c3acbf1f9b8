/*
 * Offers a currency picker built from the fixed list in ListRateCountry and returns the selection
 * to whoever started it. onCreate stores the "type" extra, which is 0 when absent, and initView
 * binds the rows and the click handler. A tap returns RESULT_OK with the chosen ExRateEntity under
 * "entity" and the stored type under "type", then closes the screen. Closing through the back icon
 * sets no result, so the caller receives the default cancelled code.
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

public class CountryListActivity extends AppCompatActivity {
    private ListView mListView;
    private CommonAdapter<ExRateEntity> mAdapter;
    private List<ExRateEntity> list = new ArrayList<>();
    private ImageView mBackIv;
    private TextView mTitle;
    private ExRateEntity mExRateEntity;
    /**
     * Echoed back with the result so the caller can match the answer to its own request.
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
                CountryListActivity.this.finish();
            }
        });
        mListView = (ListView) findViewById(R.id.lv_language_list);
        ListRateCountry listRateCountry = new ListRateCountry();
        // The list is replaced by the ListRateCountry list, and row positions index straight into
        // it.
        list = listRateCountry.rateEntity;
        mAdapter = new CommonAdapter<ExRateEntity>(this,list,R.layout.item_country_list) {
            @Override
            public void convertView(ViewHolder viewHolder, ExRateEntity item, int position) {
                // Binds the flag, currency code and currency name of each entry into the row
                // layout.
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
                // putExtra with an object requires ExRateEntity to be Serializable or Parcelable.
                intent.putExtra("entity", mExRateEntity);
                intent.putExtra("type",type);
                CountryListActivity.this.setResult(RESULT_OK, intent);
                CountryListActivity.this.finish();
            }
        });
    }
}
