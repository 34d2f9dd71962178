package com.evrivex.clientlib;

public final class R {
    private R() {
        // 私有构造，避免被外部实例化
    }

    /**
     * 字符串资源类
     */
    public static final class string {
        // 资源字段（与 strings.xml 对应）
        public static int app_name = 2131951729;

        private string() {
            // 私有构造，防止实例化
        }
    }
}
