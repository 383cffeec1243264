/*
 * Shows a store's header (name, logo and up to two coupon lines) and switches the rl_tohome
 * container among goods, store and comment fragments through a radio group. The group listener
 * stores the chosen tab as lastSelect, 0 to 2, and refreshUI builds a fresh fragment for that tab
 * with storeid and storeinfo arguments, then replaces the container. onCreate adds a first goods
 * fragment, and onResume checks the saved tab's button and calls refreshUI again, so each resume
 * rebuilds the current tab's fragment. The search area opens the search screen with the same store
 * bean.
 */
package com.raldalia.haoligouapp.ui.activity.tohome;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.base.BaseFragmentActivity;
import com.raldalia.haoligouapp.model.StorePartBean;
import com.raldalia.haoligouapp.ui.fragment.toHomeDetail.FragmentTohomeComment;
import com.raldalia.haoligouapp.ui.fragment.toHomeDetail.FragmentTohomeGoods;
import com.raldalia.haoligouapp.ui.fragment.toHomeDetail.FragmentTohomeStore;
import com.raldalia.haoligouapp.utils.UIHelper;

import java.util.List;

public class ToHomeDetailActicity extends BaseFragmentActivity implements View.OnClickListener {
    private RadioGroup rg_tohome_detail;
    private RelativeLayout rl_tohome,rl_back;
    private RadioButton rb_goods;
    private ImageView iv_store_img;
    private RadioButton rb_store;
    private int storeid;
    private RadioButton rb_comment;
    private StorePartBean storePartBean;
    private FragmentManager fm;
    private TextView tv_youhui1,tv_youhui2,tv_store_name;
    private int lastSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tohome_detail);

        // The "storeinfo" intent extra is read directly; storeid is taken from it before the views
        // are set up.
        storePartBean = (StorePartBean) getIntent().getSerializableExtra("storeinfo");
        storeid = storePartBean.getStoreid();
        initUI();
        tv_store_name.setText(storePartBean.getName().trim());
        AppContext.getImageLoader().displayImage("http://www.store-cdn.example/upload/store/"+storeid+"/logo/thumb150_150/"+ storePartBean.getLogo(), iv_store_img);

        // Fewer than two coupons, or none, show the no-offer text and hide the second line. With
        // two or more, only the first two are used and null entries are skipped, e.g. ["a", null]
        // shows "a" and hides the second line.
        List<String> list = storePartBean.getCoupons();
        if(list==null||list.size()<2){
            tv_youhui1.setText("暂无优惠");
            tv_youhui2.setVisibility(View.GONE);
        }
        if(list!=null&&list.size()>=2){
            if(list.get(0)!=null){
                tv_youhui1.setText(list.get(0));
            }
            if(list.get(1)!=null){
                tv_youhui2.setVisibility(View.VISIBLE);
                tv_youhui2.setText(list.get(1));
            }else{
                tv_youhui2.setVisibility(View.GONE);
            }
        }

        // This first fragment gets only storeid; fragments built by refreshUI also receive the
        // storeinfo bean.
        fm = getSupportFragmentManager();
        FragmentTohomeGoods fragmentTohomeGoods = new FragmentTohomeGoods();
        Bundle bundle = new Bundle();
        bundle.putInt("storeid",storeid);
        fragmentTohomeGoods.setArguments(bundle);

        fm.beginTransaction().add(R.id.rl_tohome,fragmentTohomeGoods).commit();

        lastSelect = 0;
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initUI() {

        rl_tohome = (RelativeLayout) findViewById(R.id.rl_tohome);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rg_tohome_detail = (RadioGroup) findViewById(R.id.rg_tohome_detail);
        rb_goods = (RadioButton) findViewById(R.id.rb_tohome_goods);
        iv_store_img = (ImageView) findViewById(R.id.iv_store_img);
        rb_store = (RadioButton) findViewById(R.id.rb_tohome_store);
        rb_comment = (RadioButton) findViewById(R.id.rb_comment);

        tv_youhui1 = (TextView) findViewById(R.id.tv_youhui1);
        tv_youhui2 = (TextView) findViewById(R.id.tv_youhui2);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);

        RelativeLayout rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);

        // Maps the checked button to an index; onResume reads lastSelect back as a child index of
        // this group.
        rg_tohome_detail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_tohome_goods:
                        lastSelect = 0;
                        break;
                    case R.id.rb_tohome_store:
                        lastSelect = 1;
                        break;
                    case R.id.rb_comment:
                        lastSelect = 2;
                        break;
                }
                refreshUI();
            }
        });
    }
    /**
     * Each call creates a new fragment rather than reusing one, so the shown tab's fragment starts
     * fresh every time.
     */
    public void refreshUI() {
        Bundle bundle = new Bundle();
        bundle.putInt("storeid", storeid);
        bundle.putSerializable("storeinfo",storePartBean);
        switch (lastSelect) {
            case 0:
                FragmentTohomeGoods fragmentTohomeGoods = new FragmentTohomeGoods();
                fragmentTohomeGoods.setArguments(bundle);
                fm.beginTransaction().replace(R.id.rl_tohome, fragmentTohomeGoods).commit();
                break;
            case 1:
                FragmentTohomeStore fragmentTohomeStore = new FragmentTohomeStore();
                fragmentTohomeStore.setArguments(bundle);
                fm.beginTransaction().replace(R.id.rl_tohome, fragmentTohomeStore).commit();
                break;
            case 2:
                FragmentTohomeComment fragmentTohomeComment = new FragmentTohomeComment();
                fragmentTohomeComment.setArguments(bundle);
                fm.beginTransaction().replace(R.id.rl_tohome, fragmentTohomeComment).commit();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((RadioButton)rg_tohome_detail.getChildAt(lastSelect)).setChecked(true);
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_search:
                // Passes the whole store bean, which the search screen reads as its "storeinfo"
                // extra.
                UIHelper.showThSearch(this,storePartBean);
                break;
        }
    }
}
