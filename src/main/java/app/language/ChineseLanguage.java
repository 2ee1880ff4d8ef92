/*
 * Supplies the fixed settings the app reads for the "zh" language: a character set, a separate
 * uppercase set, a frequency-ordered character list, a variant count of 5, an ordinal and a name
 * key, each returned as a constant from an override of LanguageConfig.
 */
package app.language;

public class ChineseLanguage extends LanguageConfig {
    public String getAlphabet()
    {
        // The set is written as escape sequences; it and the two strings returned below are
        // independent literals, so editing one does not change the others.
        return "\u4e54\u4e9a\u4ea8\u4f0a\u4fdd\u514b\u52a0\u5361\u53f2\u5409\u54c8\u57c3\u585e\u5965\u5a01\u5b89\u5c3c\u5df4\u5e03\u5e15\u5f17\u5f7c\u5fb7\u6258\u62c9\u65af\u666e\u674e\u67e5\u683c\u6bd4\u6c83\u6d77\u738b\u74e6\u76ae\u79d1\u7c73\u7d04\u7ea6\u7ef4\u7f57\u7f85\u827e\u83ab\u897f\u8a79\u8d1d\u8d6b\u8def\u91d1\u963f\u970d\u99ac\u9a6c";
    }

    public int getVariantCount()
    {
        return 5;
    }

    public String getUppercaseAlphabet()
    {
        return "乌公加医埃塞大女尼工巴总政教斯法波海滑爱王生电皇社神科编苏计阿音马";
    }

    public int getOrdinal()
    {
        return 29;
    }

    public String getCode()
    {
        return "zh";
    }

    public String getUppercaseFrequencyOrder()
    {
        return "\u65af\u5b50\u5927\u7403\u62c9\u514b\u8eca\u897f\u5229\u72ac\u723e\u862d\u4e9e\u7279\u5dde\u5c14\u5c3c\u5df4\u99ac\u7434\u91cc\u624b\u6a5f\u6d77\u963f\u982d\u6c34\u570b\u5fb7\u5668\u9f20\u7d05\u82b1\u8c46\u7f85\u8863\u6a39\u725b\u5c0f\u5e03\u591a\u9b5a\u5361\u6bd4\u83dc\u7c73\u6c99\u9577\u9eb5\u5854\u5a01\u52a0\u72d7\u9ea5\u96ea\u4f0a\u8001\u9054\u98a8\u69cd\u5200\u8239\u5409\u767d\u5e8a\u6797\u585e\u706b\u592b\u9152\u9a6c\u9ad8\u8349\u7ba1\u8c93\u74dc\u9ce5\u85a9\u8df3\u9ed1\u7f57\u7f8a\u6817";
    }

    public int getNameKey()
    {
        return 0;
    }
}
