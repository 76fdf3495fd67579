/*
 * Holds the intent extra keys and page addresses used to open static pages in the web view; each
 * page has an English and a Chinese variant, told apart only by the lang query value.
 */
package com.dorsatix.business.module.others.webview

object WebStaticPage {
    /**
     * Same keys newIntent uses when it stores its extras.
     */
    val TARGET_URL = "target_url"
    val TARGET_TITLE = "target_title"

    val PAGE_FQA = "https://core.shop.example/mobile/static.html?page=faq&lang=en"
    val PAGE_FQA_CN = "https://core.shop.example/mobile/static.html?page=faq&lang=cn"

    val PAGE_POLICY = "https://core.shop.example/mobile/static.html?page=policy&lang=en"
    val PAGE_POLICY_CN = "https://core.shop.example/mobile/static.html?page=policy&lang=cn"

    val PAGE_TERMS = "https://core.shop.example/mobile/static.html?page=terms&lang=en"
    val PAGE_TERMS_CN = "https://core.shop.example/mobile/static.html?page=terms&lang=cn"

    val PAGE_CONTACT_US = "https://tawk.to/chat/YOUR_TAWK_PROPERTY_ID/default/?\'\$\'_tawk_popout=true"
}
