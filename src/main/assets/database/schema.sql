// 本地缓存表：键、值和更新时间
CREATE TABLE IF NOT EXISTS app_cache (cache_key TEXT PRIMARY KEY, cache_value TEXT, update_time INTEGER);
