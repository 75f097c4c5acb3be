/*
 * Records one search: the text and its category code. getClassifyName turns the code into a
 * display name.
 */
package com.daldania.yinong.bean;

/**
 * 搜索历史，存在本地数据库（列名 content、classifyType）
 */
public class HistoryBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/** 搜索的内容 */
	private String content = "";
	/** 搜索类别："0" 品牌，"1" 农药，"2" 化肥，"3" 种子，"4" 农资，"5" 农具 */
	private String classifyType = "";

	/**
	 * The empty constructor leaves both fields as empty strings.
	 */
	public HistoryBean() {
	}

	public HistoryBean(String content, String classifyType) {
		this.content = content;
		this.classifyType = classifyType;
	}

	public String getContent() {
		return content;
	}

	public String getClassifyType() {
		return classifyType;
	}

	/**
	 * 类别名称
	 * 
	 * @return 品牌/农药/化肥/种子/农资/农具，未知类别返回空串
	 */
	public String getClassifyName() {
		// The constant is compared first, so a null classifyType falls through to "" instead of
		// throwing. For example, "3" gives 种子 and "6" gives "".
		if ("0".equals(classifyType)) {
			return "品牌";
		} else if ("1".equals(classifyType)) {
			return "农药";
		} else if ("2".equals(classifyType)) {
			return "化肥";
		} else if ("3".equals(classifyType)) {
			return "种子";
		} else if ("4".equals(classifyType)) {
			return "农资";
		} else if ("5".equals(classifyType)) {
			return "农具";
		}
		return "";
	}
}
