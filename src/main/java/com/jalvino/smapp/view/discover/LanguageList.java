/*
 * Shows the translation languages from ListTransClass and returns the one tapped to the caller.
 * initView sets the title and back button and binds a flag and a language name to each row. On a
 * tap it returns RESULT_OK with the language name under "language" and its code under "type", then
 * finishes. The back icon closes the screen without setting a result, so the caller sees the
 * default cancelled code.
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
import com.jalvino.smapp.db.ListTransClass;
import com.jalvino.smapp.db.TransClassEntity;

import java.util.ArrayList;
import java.util.List;

public class LanguageList extends AppCompatActivity {
    private ListView mListView;
    private CommonAdapter<TransClassEntity> mAdapter;
    private List<TransClassEntity> list = new ArrayList<>();
    private TextView mTitletv;
    private ImageView mBackIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initView();
    }

    private void initView() {
        mTitletv = (TextView) findViewById(R.id.tv_title);
        mTitletv.setText(R.string.language_select);
        mListView = (ListView) findViewById(R.id.lv_language_list);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageList.this.finish();
            }
        });
        ListTransClass listTransClass = new ListTransClass();
        // list is replaced by the ListTransClass list, and the adapter and the click handler both
        // index this same list, so positions line up.
        list = listTransClass.transClass;

        // Reuses the country row layout but fills only the flag and the name; the code view is
        // left as the layout defines it.
        mAdapter = new CommonAdapter<TransClassEntity>(this,list,R.layout.item_country_list) {
            @Override
            public void convertView(ViewHolder viewHolder, TransClassEntity item, int position) {
                viewHolder.setImageView(R.id.iv_country,item.countryFlag);
                viewHolder.setTextView(R.id.tv_country_flag,item.langName);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("language",list.get(position).langName);
                // The language code is sent under the key "type", so callers must read it from
                // there and not from a "code" key.
                intent.putExtra("type",list.get(position).langCode);
                LanguageList.this.setResult(RESULT_OK,intent);
                LanguageList.this.finish();
            }
        });

    }
}
