package com.draleren.expressnews.local.city;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import java.util.ArrayList;

import api.CartApiRequest;
import api.CityListResponse;
import cities.CityStore;
import de.com.belvonor.android.R;
import toast.ToastUtil;

/**
 * The city picker of the local pages: the cities the server serves, the one passed as "cityId"
 * checked. Choosing a city saves it as the selected city and returns it as "cityId" (RESULT_OK);
 * the cities are kept in the CityStore so the caller can read the chosen one by its id.
 */
public class LocalChangeActivity extends SlideBackAppCompatActivity {
    private final ArrayList<CityInfo> cities = new ArrayList<>();
    private CityChangeAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_change);
        findViewById(R.id.title_btn_back).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.local_change_list);
        adapter = new CityChangeAdapter(this, R.layout.local_change_item_layout, cities);
        adapter.setSelectedId(getIntent().getStringExtra("cityId"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onCityChosen(cities.get(position)));
        new CartApiRequest(this).requestCityList(this, "api_city_list");
    }

    private void onCityChosen(CityInfo city) {
        SettingsUtil.saveSelectedCity(getApplicationContext(), city);
        Intent data = new Intent();
        data.putExtra("cityId", city.getId());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        if ("api_city_list".equals(tag) && result instanceof CityListResponse) {
            CityListResponse response = (CityListResponse) result;
            if (response.isSuccess() && response.getResponseData() != null && response.getResponseData().getCities() != null) {
                cities.clear();
                cities.addAll(response.getResponseData().getCities());
                CityStore.getInstance(this).saveCities(cities);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(response.getTips());
            }
        }
    }
}
