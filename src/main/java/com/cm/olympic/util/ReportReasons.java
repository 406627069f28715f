/*
 * Supplies one eagerly created, shared list of five report-reason labels.
 */
package com.cm.olympic.util;

import java.util.ArrayList;

public class ReportReasons
{
	private ArrayList<String> reasons = new ArrayList<String>();
	
	  private static final ReportReasons instance = new ReportReasons();
	  private ReportReasons()
	  {
		  reasonList.add("低俗暴力"); // 0
		  reasonList.add("不实信息"); //1
		  reasonList.add("看过了"); //2
		  reasonList.add("不感兴趣"); //3
		  reasonList.add("其它"); //4
	  }
	  public static ReportReasons getInstance()
	  {
		return instance;  
	  }
	  /**
	   * Although it is declared below the constructor, this is initialized before the constructor
	   * body runs, because instance field initializers precede constructor statements.
	   */
	  private ArrayList<String> reasonList = new ArrayList<String>();
	  public ArrayList<String> getReasons()
	  {
		  return reasonList;
	  }
}
