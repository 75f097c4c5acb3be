/*
 * Walks the user through province, city and county lists taken from AddressData, then returns the
 * chosen names as "provinces", "cities" and "counties" extras with RESULT_OK. One list view and
 * adapter are reused for all three levels. Each tap loads the next level's list, appends the
 * chosen name to the header text and advances item. A level with at most one entry ends the choice
 * early and returns empty strings for the levels below it.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daldania.yinong.adapter.AddressCityChooseAdapter;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.util.AddressData;
import com.daldania.yinong.view.BounceListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 逐级选择省、市、县地址
 */
public class AddressCityChoose extends BaseActivity {
	private BounceListView listview = null;
	private TextView item_city = null;
	private AddressCityChooseAdapter adapter = null;
	/**
	 * Current level: 0 province, 1 city, 2 county; it goes up by one after every tap.
	 */
	private int item = 0;
	/**
	 * Index of the chosen province, used to index both CITIES and COUNTIES; CITIE holds the chosen
	 * city index the same way.
	 */
	private int PROVINCE = 0;
	private int CITIE = 0;
	private List<String> province = null;
	private List<String> cities = null;
	private List<String> countie = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresscitychoose);
		findView();
	}

	private void findView() {
		setTopBack();
		setTopTitle("选择地址");
		listview = (BounceListView) findViewById(R.id.listview);
		item_city = (TextView) findViewById(R.id.item_city);
		province = new ArrayList<String>();
		cities = new ArrayList<String>();
		countie = new ArrayList<String>();
		province.addAll(Arrays.asList(AddressData.PROVINCES));
		adapter = new AddressCityChooseAdapter(ctx, province);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				if (item == 0) {
					item_city.setVisibility(View.VISIBLE);
					PROVINCE = position;
					item_city.setText(AddressData.PROVINCES[position]);
					// cities is filled only once, because item moves past 0 after this tap.
					cities.addAll(Arrays.asList(AddressData.CITIES[PROVINCE]));
					adapter.setDataDataSetChanged(cities);
					// Example: a province whose CITIES row has a single entry finishes here,
					// returning "" for both cities and counties.
					if (cities.size() <= 1) {
						Intent intent = new Intent();
						intent.putExtra("provinces", AddressData.PROVINCES[position]);
						intent.putExtra("cities", "");
						intent.putExtra("counties", "");
						setResult(RESULT_OK, intent);
						finish();
					}
				} else if (item == 1) {
					CITIE = position;
					item_city
							.setText(item_city.getText()+AddressData.CITIES[PROVINCE][position]);
					countie.addAll(Arrays
							.asList(AddressData.COUNTIES[PROVINCE][CITIE]));
					adapter.setDataDataSetChanged(countie);
					if (countie.size() <= 1) {
						Intent intent = new Intent();
						intent.putExtra("provinces", AddressData.PROVINCES[PROVINCE]);
						// Here position is the city index, the same value just stored in CITIE.
						intent.putExtra("cities", AddressData.CITIES[PROVINCE][position]);
						intent.putExtra("counties", "");
						setResult(RESULT_OK, intent);
						finish();
					}
				} else if (item == 2) {
					item_city.setText(item_city.getText()+AddressData.COUNTIES[PROVINCE][CITIE][position]);
					Intent intent = new Intent();
					intent.putExtra("provinces", AddressData.PROVINCES[PROVINCE]);
					intent.putExtra("cities", AddressData.CITIES[PROVINCE][CITIE]);
					intent.putExtra("counties", AddressData.COUNTIES[PROVINCE][CITIE][position]);
					setResult(RESULT_OK, intent);
					finish();
				}
				item++;
			}
		});
	}
}
