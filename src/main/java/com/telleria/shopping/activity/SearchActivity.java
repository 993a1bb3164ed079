/*
 * Runs the shop or goods search screen: the container first holds a SearchFragment, and the first
 * submitted keyword replaces it with a SearchResultFragment on the back stack, while later
 * keywords are pushed into that same result fragment. The "shopId" extra picks the mode, with 0
 * meaning shop search and any other value goods search. That choice also selects the hint, the
 * search call and the tagFrom value (1 or 2) that keeps each mode's keyword history apart in
 * SQLite. Tapping the field while results show returns to the search page.
 */
package com.telleria.shopping.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.SearchFragment;
import com.telleria.shopping.fragment.SearchResultFragment;
import com.telleria.shopping.model.SearchTagModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends ActivityFragmentSupport{
	
	@ViewInject(R.id.search_edit)
	EditText mEditText;
	
	/**
	 * Set when the first search adds the result page, or looked up from the container on a later
	 * search; it stays null until then, so the cart callbacks below do nothing before the first
	 * search.
	 */
	private SearchResultFragment mResultFragment;
	
	/**
	 *   0是搜索商家名称
		其他是搜索商品名称
	 */
	private int mShopId;

	public int areaId;
	
	public int getShopId() {
		return mShopId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		initWidget();
		initData();
		bindListener();
	}
	
	/**
	 * desc:初始化UI
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		Fragment mSearchFragment = SearchFragment.newInstance("");
		// Adds the search page only when the container is empty, so a recreated activity, whose
		// fragment manager restores its fragments, does not get a second one stacked on top.
		if(fm.findFragmentById(R.id.search_content) == null){
			ft.add(R.id.search_content, mSearchFragment);
			ft.commit();
		}
	}
	
	
	/**
	 * desc:初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		// Both extras default to 0 when absent, which puts the screen in shop search mode.
		mShopId = getIntent().getIntExtra("shopId", 0);
		areaId = getIntent().getIntExtra("areaId", 0);
		if(mShopId==0){
			mEditText.setHint(getResources().getString(R.string.search_shops_hint));
		}else{
			mEditText.setHint(getResources().getString(R.string.search_goods_hint));
		}
		
		// Makes the keyboard show a search action, which the editor listener treats the same as
		// the submit button.
		mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
	}
	
	@OnClick({R.id.bar_left_back, R.id.search_submit})
	public void viewClick(View view){
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.search_submit:
			String key = mEditText.getText().toString();
			// An empty field shows a toast instead of starting a search.
			if(key!=null && !"".equals(key)){
				getsearchResult(key);
			}else{
				msg(getResources().getString(R.string.search_toast));
			}
			break;

		default:
			break;
		}
	}
	
	private void bindListener() {
		
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// A hardware Enter key sends a down and an up event; the up event is consumed here
				// so the search runs only once, on the down event.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||  
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) ) {
					String key = mEditText.getText().toString();
	    			if(key!=null && !"".equals(key)){
	    				getsearchResult(key);
	    			}else{
	    				msg(getResources().getString(R.string.search_toast));
	    			}
	    			handled = true;
	            }  
				return handled;
			}
		});
		
		mEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				int backCount = fm.getBackStackEntryCount();
				// A non-empty back stack means the result page is showing; backing out returns to
				// the search page so the keyword can be edited there.
				if(backCount!=0){
					onBackPressed();
				}
				
			}
		});
		
	}
	
	public void getsearchResult(String key){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		int backCount = fm.getBackStackEntryCount();
		
		// First search: swap in the result page and record the transaction on the back stack, so
		// Back or a tap on the field returns to the search page; this branch writes no history
		// tag.
		if(backCount==0){
			mResultFragment = (SearchResultFragment) SearchResultFragment.newInstance(key);
			ft.replace(R.id.search_content, mResultFragment);
			ft.addToBackStack(null);
			ft.commit();	
		}else{
			// The result page is on top of the back stack here; after recreation it is looked up
			// again from the container.
			if(mResultFragment == null){
				mResultFragment = (SearchResultFragment) fm.findFragmentById(R.id.search_content);
			}
			// Later searches reuse the shown result page: show its loading view, reset it to page
			// one, run the search for the current mode and record the keyword in history.
			mResultFragment.mLoadView.setVisibility(View.VISIBLE);
			SearchTagModel mTag = new SearchTagModel();
			mTag.setDate(new Date());
			mTag.setTagName(key);
			if(mShopId==0){
				mTag.setTagFrom(1);
				mResultFragment.toPageOne();
				mResultFragment.searchShop(key);
			}else{
				mTag.setTagFrom(2);
				mResultFragment.toPageOne();
				mResultFragment.searchGoods(key);
			}
			addTag(mTag);
		}
		
		// Echoes the keyword into the field and puts the cursor after its last character.
		mEditText.setText(key);
		mEditText.setSelection(key.length());
	}
	
	
	/**
	 * Keeps one history row per keyword and mode: an existing row with the same name is deleted
	 * and the new dated tag saved, moving the keyword to the front. The list is read newest first
	 * before saving, so the last (oldest) row is trimmed only when more than 20 existed
	 * beforehand; e.g. 21 stored rows plus a new keyword gives 22, then one is deleted, leaving
	 * 21.
	 */
	public void addTag(SearchTagModel Tag){
		SQLiteDataBaseHelper<SearchTagModel> dbase = (SQLiteDataBaseHelper<SearchTagModel>) SQLiteDataBaseHelper
				.getInstance(this);
		List<SearchTagModel> tags = null;
		if(mShopId==0){
			tags = dbase.findAll(Selector.from(SearchTagModel.class)
					.where("tagFrom", "=", 1).orderBy("date", true));
		}else{
			tags = dbase.findAll(Selector.from(SearchTagModel.class)
					.where("tagFrom", "=", 2).orderBy("date", true));
		}
		
		// A null result from findAll is replaced by an empty list so the repeat lookup and size
		// check need no null test.
		if(tags==null){
			tags = new ArrayList<SearchTagModel>();
		}
		SearchTagModel repeatTag = findRepeat(tags, Tag.getTagName());
		if(repeatTag == null){
			//保存
			dbase.save(Tag);
		}else{
			dbase.delete(repeatTag);
			dbase.save(Tag);
		}
		
		if(tags.size() > 20){
			dbase.delete(tags.get(tags.size() -1));
		}
	}
	
	/**
	 * Returns the current mode's history, newest first, and never null.
	 */
	public List<SearchTagModel> getTagList(){
		SQLiteDataBaseHelper<SearchTagModel> dbase = (SQLiteDataBaseHelper<SearchTagModel>) SQLiteDataBaseHelper
				.getInstance(this);
		List<SearchTagModel> tags = null;
		if(mShopId==0){
			tags = dbase.findAll(Selector.from(SearchTagModel.class)
					.where("tagFrom", "=", 1).orderBy("date", true));
		}else{
			tags = dbase.findAll(Selector.from(SearchTagModel.class)
					.where("tagFrom", "=", 2).orderBy("date", true));
		}
		
		if(tags==null){
			tags = new ArrayList<SearchTagModel>();
		}
		return tags;
	}
	
	/**
	 * Returns the first entry whose name equals tag, or null; tag must not be null because equals
	 * is called on it.
	 */
	public SearchTagModel findRepeat(List<SearchTagModel> tags,String tag){
		SearchTagModel mSearchTagModel = null;
		if(tags!=null){
			for(int i=0;i<tags.size();i++){
				SearchTagModel candidate = tags.get(i);
				if(tag.equals(candidate.getTagName())){
					mSearchTagModel = tags.get(i);
					return mSearchTagModel;
				}
			}
		}
		
		return mSearchTagModel;
	}
	
	/**
	 * Forwards the cart count to the result page; before the first search there is none and the
	 * call is ignored, as in setTotalPrice below.
	 */
	public void setShopCarNum(int count) throws ChannelProgramException{
		if(mResultFragment!=null){
			mResultFragment.onActivityCallBack(count);
		}
	}
	
	public void setTotalPrice(float num){
		if(mResultFragment!=null){
			mResultFragment.setTotalPrice(num);
		}
	}
	
	/**
	 * 事件拦截
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Calls closeInput on every touch that reaches the activity, then continues with the
		// default handling.
		closeInput();
		return super.onTouchEvent(event);
	}
	
}
