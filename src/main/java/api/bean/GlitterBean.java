package api.bean;

/**
 * 退出插屏的内容：广点通广告(buttonUrl以gdt://开头)或自定义图片
 */
public class GlitterBean {
	public API_GDT_NativeADBean nativeADDataRef;
	public String packageName;
	public String picture;
	/** 1 下载应用，2 打开网页 */
	public int linkType;
	public String linkUrl;
	public int buttonType;
	public String buttonUrl;
	public String versionCode;

	public GlitterBean() {
	}
}
