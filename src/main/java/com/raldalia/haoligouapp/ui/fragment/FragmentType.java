/*
 * A screen for browsing categories in three levels. When the view is created it fetches a flat
 * list of category beans and stores it through TypeDAO. It then sorts the beans by layer and nests
 * them by parent id into a left list, a right list of sections, and one grid per section. Picking
 * a left row sets currentA and refreshes the right adapter, which reads listB and listC at that
 * index. Tapping a grid item turns its url into a search key or numeric id and opens the goods
 * screen.
 */
package com.raldalia.haoligouapp.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.TypeBaseAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.dao.TypeDAO;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.TypeBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class FragmentType extends Fragment {

	private ListView lv_layer1;
	private List<TypeBean> listA;
	private BaseAdapter adapterA;
	/**
	 * Index of the selected left row, used to index listA, listB and listC alike.
	 */
	private int currentA;
	private ListView lv_layer2;
	private BaseAdapter adapterB;
	/**
	 * listB.get(i) holds the layer-2 children of listA.get(i).
	 */
	private List<List<TypeBean>> listB;
	/**
	 * listC.get(i).get(j) holds the layer-3 children of listB.get(i).get(j).
	 */
	private List<List<List<TypeBean>>> listC;
	/**
	 * Stays true until the first left-row click, and only while true does the adapter grey out row
	 * 0.
	 */
	private boolean firstIn;
	private List<TypeBean> listB1;
	private List<TypeBean> listC1;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_type, container, false);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv_layer1 = (ListView) view.findViewById(R.id.lv_layer1);
		lv_layer2 = (ListView) view.findViewById(R.id.lv_layer2);
		
		RelativeLayout rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		rl_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showSearchActivity(getActivity());
			}
			
		});
		listA = new ArrayList<TypeBean>();
		listB = new ArrayList<List<TypeBean>>();
		listB1 = new ArrayList<TypeBean>();
		listC = new ArrayList<List<List<TypeBean>>>();
		listC1 = new ArrayList<TypeBean>();

		currentA = 0;
		firstIn = true;
		// Adapters are attached only inside this callback and only for a non-empty result, so on
		// an empty or null response both lists stay without adapters.
		ApiClient.getNavList(new GklCallBack() {

			@Override
			public void response(Object response, int id) {
				List<TypeBean> list = (List<TypeBean>) response;
				if (list != null && list.size() > 0) {
					new TypeDAO(AppContext.getInstance()).insert(list);
					// A bean whose layer is not 1, 2 or 3 is dropped, and one whose pid matches no
					// parent is never shown.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getLayer() == 1) {
							listA.add(list.get(i));
						}
						if (list.get(i).getLayer() == 2) {
							listB1.add(list.get(i));
						}
						if (list.get(i).getLayer() == 3) {
							listC1.add(list.get(i));
						}
					}
					for (int i = 0; i < listA.size(); i++) {
						List<TypeBean> temp = new ArrayList<TypeBean>();
						for (int j = 0; j < listB1.size(); j++) {
							if (listA.get(i).getId() == listB1.get(j).getPid()) {
								temp.add(listB1.get(j));
							}
						}
						// The index equals the current size here, so this appends and keeps listB
						// aligned with listA.
						listB.add(i, temp);
					}
					
					for (int i = 0; i < listB.size(); i++) {
						List<TypeBean> tempB = listB.get(i);
						List<List<TypeBean>> temp = new ArrayList<List<TypeBean>>();
						for (int j = 0; j < tempB.size(); j++) {
							List<TypeBean> tempc = new ArrayList<TypeBean>();
							for (int k = 0; k < listC1.size(); k++) {
								if (tempB.get(j).getId() == listC1.get(k).getPid()) {
									tempc.add(listC1.get(k));
								}
							}
							temp.add(tempc);
						}
						
						// Appends in the same order as listB, so listC.get(i) lines up with
						// listB.get(i).
						listC.add(i, temp);
					}
					
					initAdpterA();
					lv_layer1.setAdapter(adapterA);
					lv_layer1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							currentA = position;
							firstIn = false;
							for (int i = 0; i < parent.getCount(); i++) {
								View v = parent.getChildAt(i);
								// rows scrolled off screen have no child view
								if (v == null) {
									continue;
								}
								// Child i is adapter position firstVisible + i; for example, with
								// first visible 3, a click on position 5 greys child 2 and whitens
								// the other children.
								if (position == parent.getFirstVisiblePosition() + i) {
									v.setBackgroundColor(getResources().getColor(
											R.color.bg_type_grey));
								} else {
									v.setBackgroundColor(Color.WHITE);
								}
							}
							
							// getCount of adapterB reads listB at the new currentA, so this swaps
							// in the sections of the clicked row.
							adapterB.notifyDataSetChanged();
						}
						
					});
					
					initAdapterB();
					lv_layer2.setAdapter(adapterB);
				}
			
			}
			
		});
		
	}

	/**
	 * Caches the grid and title of a right-hand row in its tag so recycled rows skip findViewById.
	 */
	class Holer {
		GridView gv;
		TextView tv_title;
	}
	private void initAdapterB() {
		adapterB = new BaseAdapter() {

			@Override
			public int getCount() {
				return listB.get(currentA).size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				Holer holer;
				if (convertView == null) {
					holer = new Holer();
					
					convertView = View.inflate(getActivity(), R.layout.item_type_b, null);
					holer.gv = (GridView) convertView.findViewById(R.id.gv_type_b);
					holer.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					
					convertView.setTag(holer);
				} else {
					holer = (Holer) convertView.getTag();
				}
				
				holer.tv_title.setText(listB.get(currentA).get(position).getName());
				// A new grid adapter is set on every bind because a recycled row may now show a
				// different section.
				holer.gv.setAdapter(new TypeBaseAdapter(getActivity(), listC.get(currentA).get(position)));
				// Gives the grid 50dp per row at three items a row; for example, 5 items give
				// 5/3+1 = 2 rows, 100dp.
				int height = UIUtils.dip2px(50) * ((listC.get(currentA).get(position).size() / 3) + 1);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
				params.setMargins(UIUtils.dip2px(15), 0, UIUtils.dip2px(15), UIUtils.dip2px(5));
				holer.gv.setLayoutParams(params);
				//点击事件
				holer.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int i,
							long id) {
						// The key defaults to the item name and cid to -1; the branches below
						// override one of them, checked in this order.
						String key = listC.get(currentA).get(position).get(i).getName();
						int cid = -1;
						String url = listC.get(currentA).get(position).get(i).getUrl();
						if(url.contains("keyword=")){
							// Takes everything after "keyword=" (8 characters); for example
							// "s?keyword=shoes" gives "shoes".
							key =  url.substring(url.indexOf("keyword=")+8);
							System.out.println("key:"+key);
						}else if (url.contains("-")) {
							String[] arrays = url.split("-");
							if(arrays.length>2){
								// The third piece must be an integer; for example "list-1-42"
								// gives cid 42, and a non-numeric piece throws
								// NumberFormatException.
								cid = Integer.parseInt(arrays[2]);
							}
						}else if(url.lastIndexOf("/")!=-1 && url.indexOf(".htm")!=-1){
							System.out.println("url:"+url);
							System.out.println("index1:"+url.lastIndexOf("/"));
							System.out.println("index2:"+url.indexOf(".htm"));
							// Reads the text between the last "/" and the first ".htm"; for
							// example "/c/123.htm" gives cid 123.
							cid = Integer.parseInt(url.substring(url.lastIndexOf("/")+1, url.indexOf(".htm")));
							System.out.println(cid);
						}else{
							try {
								// With no usable url, the item name itself is URL-decoded, and any
								// name containing 充值 is reduced to exactly 充值.
								key = URLDecoder.decode(key,"utf-8");
								if(key.contains("充值")){
									key = "充值";
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						// In the keyword and name branches cid is still -1; in the id branches key
						// is still the item name.
						UIHelper.showGoodsHomeActivity(getActivity(), key,cid);
					}
					
				});
				return convertView;
			}
			
		};
		
	}
	private void initAdpterA() {
		adapterA = new BaseAdapter() {

			@Override
			public int getCount() {
				return listA.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh row is inflated on every call, ignoring convertView, so no row keeps a
				// background from earlier binds.
				View view = View.inflate(getActivity(), R.layout.item_address_dialog, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_item);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(50));
				params.gravity = Gravity.CENTER;
				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(11);
				tv.setText(listA.get(position).getName());
				// Once a left row has been clicked, re-bound rows get no highlight here, so rows
				// inflated again by scrolling show the layout's default background.
				if (position == 0 && firstIn) {
					view.setBackgroundColor(getResources().getColor(R.color.bg_type_grey));
				}
				return view;
			}
			
		};
	}

	
}
