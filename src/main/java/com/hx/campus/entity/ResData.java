package com.hx.campus.entity;

import java.util.ArrayList;
import java.util.List;

public class ResData {
	  /**
	   * totalItem and curPage are kept as strings, so callers must parse them to do arithmetic.
	   */
	  private String repsonseState;
	  private String totalItem;
	  private String curPage;
	  /**
	   * Starts as an empty list, so getDataList returns null only after setDataList(null). The
	   * list is raw, so callers cast its elements.
	   */
	  private List dataList = new ArrayList();
	  
	  /**
	   * @return the repsonseState
	   */
	  public String getRepsonseState()
	  {
	    return this.repsonseState;
	  }
	  
	  /**
	   * @param repsonseState the repsonseState to set
	   */
	  public void setRepsonseState(String repsonseState)
	  {
	    this.repsonseState = repsonseState;
	  }
	  
	  /**
	   * @return the dataList
	   */
	  public List getDataList()
	  {
	    // Returns the held list itself, so changes made by the caller show up in this object.
	    return this.dataList;
	  }
	  
	  /**
	   * @param dataList the dataList to set
	   */
	  public void setDataList(List dataList)
	  {
	    this.dataList = dataList;
	  }
	  
	  /**
	   * @return the totalItem
	   */
	  public String getTotalItem()
	  {
	    return this.totalItem;
	  }
	  
	  /**
	   * @param totalItem the totalItem to set
	   */
	  public void setTotalItem(String totalItem)
	  {
	    this.totalItem = totalItem;
	  }

	  /**
	   * @return the curPage
	   */
	  public String getCurPage()
	  {
	    return this.curPage;
	  }
	  
	  /**
	   * @param curPage the curPage to set
	   */
	  public void setCurPage(String curPage)
	  {
	    this.curPage = curPage;
	  }
	
	  
}
