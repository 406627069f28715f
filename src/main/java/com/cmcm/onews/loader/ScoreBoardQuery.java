/*
 * Tracks one score board query: the news item it belongs to, its list position, load and refresh
 * flags, a board name and a growing list of content ids.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.List;

public class ScoreBoardQuery extends NewsRequest {
	public static final int STATE_IDLE2 = 0;
	public static final int STATE_DONE2 = 2;
	
	private NewsItem newsItem;
	/**
	 * Ids are appended in call order by setNewsItem and addNewsList with no duplicate check, so
	 * adding one item twice lists its id twice; getIds returns this live list.
	 */
	private List<String> ids = new ArrayList<String>();
	private boolean loaded = false;
	private int state = STATE_IDLE2;
	private int position;
	boolean refreshing2 = false;
	/**
	 * Defaults to "SCORE_BOARD" until setBoardName is called.
	 */
	String boardName = "SCORE_BOARD";
	
	public ScoreBoardQuery(ONewsScenario scenario) {
		super(scenario);
	}
	
	public List<String> getIds(){
		return ids;
	}
	public void setLoaded(boolean b){
		loaded = b;
	}
	public boolean isLoaded(){
		return loaded;
	}
	public boolean isDone() {
		return state == STATE_DONE2;
	}

    public boolean isRefreshing2() {
        return refreshing2;
    }

    public void setRefreshing(boolean refreshing2) {
        this.refreshing2 = refreshing2;
    }
	
    public ScoreBoardQuery setPosition(int position) {
		this.position = position;
		return this;
	}
	
	public int getPosition() {
		return position;
	}
	
	/**
	 * The item is stored before its id is read, so a null item is kept and then getContentId
	 * throws, adding no id.
	 */
	public void setNewsItem(NewsItem newsItem) {
		this.newsItem = newsItem;
		addId(newsItem.getContentId());
	}
	
	public NewsItem getNewsItem() {
		return newsItem;
	}
	
	private void addId(String newsId) {
		ids.add(newsId);
	}
	
	public void addNewsList(List<NewsItem> newslist){
	    for (NewsItem item : newslist) {
	        addId(item.getContentId());
		}
	}
	
	public String getBoardName() {
		return boardName;
	}
	
	public void setBoardName(String name) {
		boardName = name;
	}
}
