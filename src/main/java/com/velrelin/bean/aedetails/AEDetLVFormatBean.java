/*
 * Holds three private string fields: title, secLine and score.
 */
package com.velrelin.bean.aedetails;

public class AEDetLVFormatBean {
		private String title;
		private String secLine;
		private String score;
}
