package api.beautyC.importGDT.bean;

import api.bean.API_GDT_NativeADBean;

/**
 * 美化中心用的广点通原生广告数据，成员同API_GDT_NativeADBean
 */
public interface SDKBeanAPI_NativeADData extends API_GDT_NativeADBean {
}
