/*
 * Abstract base for list-style setting screens. Subclasses supply listDatas, a list of row groups
 * whose rows are string maps, and build their views into cornerContainer.
 */
package com.hx.campus;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PreferenceActivity extends BaseActivity {
	//显示布局数据
	public List<List<Map<String, String>>> listDatas=new ArrayList<List<Map<String, String>>>();
	public LinearLayout cornerContainer=null;
	//创建列表的布局
	public abstract void setLayout();
	//加载列表的数据对象
	public abstract void setListDatas();
	
}
