package com.mobile.ftfx_xatrjych.data.bean;

/**
 * The app config that the server publishes.
 */
public class SettingMdule {
    private ProxyBean proxy;

    public ProxyBean getProxy() {
        return proxy;
    }

    /**
     * A popup's text: published, the HTML content, the link that finish opens, the title and
     * "FULL" for the full-screen layout.
     */
    public static class CustomerBean {
        private boolean published;
        private String content;
        private String content_url;
        private String dialog_title;
        private String dialog_type;

        public boolean isPublished() {
            return published;
        }

        public void setPublished(boolean published) {
            this.published = published;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent_url() {
            return content_url;
        }

        public String getDialog_title() {
            return dialog_title;
        }

        public void setDialog_title(String dialog_title) {
            this.dialog_title = dialog_title;
        }

        public String getDialog_type() {
            return dialog_type;
        }

        public void setDialog_type(String dialog_type) {
            this.dialog_type = dialog_type;
        }
    }

    public static class ProxyBean extends CustomerBean {
    }
}
