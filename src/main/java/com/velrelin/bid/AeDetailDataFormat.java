/*
 * Turns one AEDetailsInfoBean into an H5DisplayBean of ready-made display strings: title, image
 * URL, series line, city/plate/mileage line, labels, deal-date line, two price lines and the
 * detail URL. The method keeps no state; BidHttpInstance runs it once per list entry before
 * serializing the results.
 */
package com.velrelin.bid;

import android.content.Context;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.bean.aedetails.H5DisplayBean;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.utils.StringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/*AE详情数据转H5格式转换*/
public class AeDetailDataFormat {
	public static H5DisplayBean likelyDataFormatH5(AEDetailsInfoBean infoBean,Context context){
		H5DisplayBean h5Bean=new H5DisplayBean();
		String date="";
		 try {
			 // Regdate is read as a count of seconds and widened to long before the multiply by
			 // 1000, so the millisecond value cannot overflow; non-numeric text is shown
			 // unchanged.
			 long dateTime=Integer.parseInt(infoBean.getRegdate());
			 SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月");
			 date=format.format(new Date(dateTime*1000));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			date=infoBean.getRegdate();
		}
		String title=date+"/"+infoBean.getBrand()+"/"+infoBean.getSeries();
		// 75dp converted to pixels becomes the height parameter in the image URL's query.
		int pix=DisplayUtils.dip2px(context, 75);
		h5Bean.setTitle(title);
		String img=BaseApplication.getInstance().getMPicHost()+"/"+infoBean.getPic()+"?imageView2/2/h/"+pix;
		h5Bean.setImg(img);
		String series=(infoBean.isImported()?"进口":"国产")+"/"+infoBean.getModel();
		h5Bean.setSeries(series);
		// Mileage is shown in units of 10,000 km with one decimal, e.g. 123456 → 12.3456 → 12.3.
		double mile=infoBean.getMileage()/10000.0;
		BigDecimal b=new BigDecimal(mile);
		double f1=b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		String apm=infoBean.getCity()+" | "+infoBean.getPlate()+" | "+f1+"万公里";
		h5Bean.setApm(apm);
		String tempSkele="";
		if(infoBean.isFault()){
			tempSkele=infoBean.getSkeleton()+"事故";
		}else{
			tempSkele=infoBean.getSkeleton();
		}
		String tempMiss="";
		// Emission text containing "未查询" is dropped, which shrinks the label array from three
		// entries to two.
		if(infoBean.getEmission().contains("未查询")){
			tempMiss="";
		}else{
			tempMiss=""+infoBean.getEmission();
		}
		String strTemp=""+infoBean.getScore();
		// Strips a trailing .0 so a whole score prints as "85" while 85.5 stays as is.
		strTemp=strTemp.replaceAll("\\.0$", "");
		String[] label;
		if(!StringUtils.isEmptyString(tempMiss) && !"".equals(tempMiss)){
			label=new String[]{(strTemp+"分"),tempSkele,tempMiss};
		}else{
			label=new String[]{(strTemp+"分"),tempSkele};
		}
		h5Bean.setLabels(label);
		long deal=infoBean.getDealtime()*1000L;
		Date dateTemp=new Date(deal);
		SimpleDateFormat formatS=new SimpleDateFormat("yyyy年MM月");
		String dateS=formatS.format(dateTemp);
		String sale=dateS+"拍卖";
		h5Bean.setSale(sale);
		String myPrice;
		String vs;
		if(infoBean.getMyprice()>0){
			// Prices use two decimals in units of 10,000, e.g. 123456 → 12.35; zero or below
			// clears both the price text and the VS marker.
			double myPriceTemp=infoBean.getMyprice()/10000.0;
			BigDecimal bigD=new BigDecimal(myPriceTemp);
			double f1T=bigD.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			myPrice="我的出价：￥"+f1T+
				"万";
			vs="VS";
		}else{
			myPrice="";
			vs="";
		}
		h5Bean.setMprice(myPrice);
		h5Bean.setVs(vs);
		String sPrice=null;
		if(infoBean.getLastprice()>0){
			double sp=infoBean.getLastprice()/10000.0;
			BigDecimal bigD=new BigDecimal(sp);
			double f1T=bigD.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			sPrice="竞拍价格：￥"+f1T+
				"万";
		}else{
			sPrice="";
		}
		h5Bean.setSprice(sPrice);
		String url=infoBean.getUrl();
		h5Bean.setUrl(url);
		return h5Bean;
	}
}
