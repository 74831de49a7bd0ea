/*
 * Lists the type strings a DeepShare payload can carry and maps each string to its constant.
 */
package dorlavan;

/**
 * 描述：
 * 枚举 DeepShare 返回的type
 */
public enum EnumDeepShare {

    AUCTION_ANCHOR            ("auction_anchor"),//拍卖场
    SPECIAL_ANCHOR             ("special_anchor"),//专场
    AUCTION_BIDDING            ("auction_bidding"),//竞拍
    AUCTION_SURE                  ("auction_sure"),//待确认
    AUCTION_DEAL                    ("auction_deal"),//待交易
    //车源详情
    VEHICLE                                  ("vehicle"),
    SURTY                                      ("surety"),//保证金
    MERCHANTNOTICEALL             ("merchantnoticeall"),//公告首页
    MERCHANTNOTICE                 ("merchantnotice"),//公告详情
    MERCHANTLOAN                     ("merchantloan"),//车商贷
    /**
     * Matches only the literal text "null", not a Java null; jumpTo has no case for it, so it
     * causes no navigation.
     */
    NULL                                                     ("null");

    private final  String  value;
    EnumDeepShare(String value)
    {
        this.value = value;
    }
    public String  getValue()
    {
        return value;
    }
    /**
     * Linear scan with case-sensitive equals: "surety" gives SURTY, "Surety" gives null, and a
     * null argument also gives null because no stored value equals null.
     */
    public  static  EnumDeepShare getDSEnum(String value )
    {
        for (EnumDeepShare enumDS : values())
        {
            if(enumDS.getValue().equals(value))
            {
                return enumDS;
            }
        }
        return null ;
    }
}
