/*
 * Holds paging parameters for reading a scenario's news from the cache; setters return this for
 * chaining, and toString renders the parameters for logs.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.model.ONewsScenario;

/**
 * Query for loading from cache
 * 
 */
public class CacheQuery extends NewsRequest
{
	/**
	 * -1 stands for the whole set, which toString prints as a word instead of a number.
	 */
	int count = -1;

	/**
	 * Stays Integer.MIN_VALUE until setOffset is called.
	 */
	int offset = Integer.MIN_VALUE;
	
	public CacheQuery(ONewsScenario scenario)
	{
		super(scenario);
	}

	public int getCount()
	{
		return count;
	}
	
	public CacheQuery setOffset(int offset)
	{
		this.offset = offset;
		return this;
	}

	public CacheQuery setCount(int count)
	{
		this.count = count;
		return this;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append(String.format("[查询参数|缓存] %s\n", getScenario()))
		.append("    * 开始位置: ").append(offset).append("\n")
		.append("    * 获取数量: ").append(count==-1 ? "全部" : count).append("\n")
		.toString();
	}
	
}
