/*
 * Provides a two-step picker, province first and then city, for the user's location. initData
 * parses province_data.xml from assets into name arrays and name-to-id maps, then shows the
 * provinces in the list. onItemClick uses the tag counter to switch the same list to the chosen
 * province's cities, and on the next tap it saves. saveAddress chooses the id key and the endpoint
 * from ServerApi.USER_TYPE. On success it returns the chosen names to the caller; on failure it
 * sets tag back to 1 so another city tap saves again.
 */
package com.ds.scorpio.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.AddressInfoAdapter;
import com.ds.scorpio.bean.CityModel;
import com.ds.scorpio.bean.ProvinceModel;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ToastUtils;
import com.ds.scorpio.utils.XmlParserHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;

/**
 * 编辑服务地城页面
 */
public class EditAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * Set on the first tap and read by saveAddress and the success callback.
     */
    private String provinceName;
    private String provinceId;

    /**
     * 所有市
     */
    protected String[] mCityDatas;
    private String cityId;
    private String cityName;

    /**
     * key - 省 value - 市
     */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * Each entry is a single-pair map of id to name, one per province or city, filled by
     * initProvinceDatas; nothing else in this class reads these lists.
     */
    protected ArrayList<HashMap<String, String>> mProvince = new ArrayList<HashMap<String, String>>();
    protected ArrayList<HashMap<String, String>> mCity = new ArrayList<HashMap<String, String>>();

    /**
     * These maps are keyed by name, so when two cities share a name the id of the later one
     * overwrites the earlier one.
     */
    protected Map<String, String> mProvinceIdDatasMap = new HashMap<String, String>();
    protected Map<String, String> mCityIdDatasMap = new HashMap<String, String>();
	private ListView list_address;
	private TextView tv_select_hint;
    private AddressInfoAdapter adapter;
	/**
	 * Counts taps on the list: 0 before any tap, 1 once a province is chosen, 2 when a city is
	 * chosen and the save starts.
	 */
	private int tag = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_edit_address);
		initToolBar(getString(R.string.str_address));
		tv_select_hint=(TextView) findViewById(R.id.tv_select_hint);
		list_address = (ListView) findViewById(R.id.list_address);
		list_address.setOnItemClickListener(this);
	}

    @Override
    protected void initData() {
        super.initData();
        // This must run before the adapter receives mProvinceDatas; if parsing fails, that array
        // stays null.
        initProvinceDatas();
        adapter=new AddressInfoAdapter(this);
        adapter.setListData(mProvinceDatas,mNetworkRequester);
        list_address.setAdapter(adapter);
    }
    /**
     * 解析省市的XML数据
     */

    protected void initProvinceDatas() {
        AssetManager asset = this.getAssets();
        try {
            // Any failure while opening or parsing the file is caught by the Throwable handler
            // below and only printed, which leaves the collections empty or partly filled.
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            // 收集省、市的 id - 名称
            for (int i = 0; i < provinceList.size(); i++) {
            	HashMap<String, String> mapProvince=new HashMap<>();
            	mapProvince.put(provinceList.get(i).getId(), provinceList.get(i).getName());
            	mProvince.add(mapProvince);
                List<CityModel> cityList = provinceList.get(i).getCityList();
                for (int j = 0; j < cityList.size(); j++) {
                	HashMap<String, String> mapCity=new HashMap<>();
                	mapCity.put(cityList.get(j).getId(), cityList.get(j).getName());
                	mCity.add(mapCity);
				}
            }
            // A second pass over the same list. For example, a province with 3 cities yields a
            // 3-element cityNames array, stored in mCitisDatasMap under that province's name.
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                mProvinceIdDatasMap.put(provinceList.get(i).getName(), provinceList.get(i).getId());
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    mCityIdDatasMap.put(cityList.get(j).getName(), cityList.get(j).getId());
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: a first tap at position 2 makes tag 1 and loads that province's cities. The
		// next tap makes tag 2 and saves. Taps made while the request is pending push tag to 3 or
		// more, which matches neither branch and is ignored.
		tag++;
		if (tag==1) {
			tv_select_hint.setText("请选择所在城市");
			provinceName=mProvinceDatas[position];
			provinceId=mProvinceIdDatasMap.get(provinceName);
			mCityDatas=mCitisDatasMap.get(provinceName);
			adapter.setListData(mCityDatas,mNetworkRequester);
			// Invalidating the data set and selecting position 0 redraws the list and scrolls it
			// back to the top to show the cities.
			adapter.notifyDataSetInvalidated();
			list_address.setSelection(0);
		}else if (tag==2) {
			cityName=mCityDatas[position];
			cityId=mCityIdDatasMap.get(cityName);
			saveAddress();
		}
		
	}

	private void saveAddress() {
		Map<String, Object> map=new HashMap<>();
        String url="";
		// A USER_TYPE of "0" sends userId and "1" sends customerServiceId; any other value sends
		// neither id and leaves url empty.
		if(ServerApi.USER_TYPE.equals("0")){//用户
			map.put("userId", ServerApi.USER_ID);
		}else if(ServerApi.USER_TYPE.equals("1")){
			map.put("customerServiceId", ServerApi.USER_ID);
		}
		map.put("provinceId", provinceId);
		map.put("cityId", cityId);
		String data = GsonUtils.toJson(map);
		// The sign covers exactly this JSON, so every field must be put into the map before it is
		// serialised.
		String sign = dataDealWith(data);

        if(ServerApi.USER_TYPE.equals("0")){//用户
            url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE_USER_CHANGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        }else if(ServerApi.USER_TYPE.equals("1")){
            url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE_CUSTOMER_CHANGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        }
		mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {

			@Override
			public void onFailed(String msg) {
				// Back to the city list, so the next city tap saves again.
				tag = 1;
				ToastUtils.showToast(EditAddressActivity.this, msg);
			}

			@Override
			public void onSuccessful(JSONObject json) {
				Intent intent=new Intent();
				// Only the names go back to the caller; the ids are not included.
				intent.putExtra("provinceName", provinceName);
				intent.putExtra("cityName", cityName);
				EditAddressActivity.this.setResult(RESULT_OK, intent);
				EditAddressActivity.this.finish();
			}
		});
		
	}
}
