CREATE TABLE IF NOT EXISTS application_relation (
    id BIGINT PRIMARY KEY,
    application VARCHAR(64) NOT NULL UNIQUE,
    notify_url VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS business_notify_log (
    id BIGINT PRIMARY KEY,
    request_id VARCHAR(64) NOT NULL UNIQUE,
    request TEXT,
    type VARCHAR(32),
    status INT NOT NULL,
    fail_num INT NOT NULL DEFAULT 0,
    next_notify_time DATETIME,
    remark TEXT,
    create_time DATETIME,
    modify_time DATETIME
);

CREATE TABLE IF NOT EXISTS third_party_fail_log (
    id BIGINT PRIMARY KEY,
    request_id VARCHAR(64) NOT NULL UNIQUE,
    platform VARCHAR(32),
    param_dto TEXT,
    status INT NOT NULL,
    fail_num INT NOT NULL DEFAULT 0,
    next_retry_time DATETIME,
    error_msg TEXT,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS charges_phone_log (
    id BIGINT PRIMARY KEY,
    request_id VARCHAR(64),
    application_name VARCHAR(64),
    order_no VARCHAR(64) NOT NULL UNIQUE,
    out_order_no VARCHAR(64),
    third_party_track_no VARCHAR(64),
    phone_no VARCHAR(20),
    money DECIMAL(12, 2),
    status INT NOT NULL DEFAULT 0,
    error_msg TEXT
);

CREATE TABLE IF NOT EXISTS electric_log (
    id BIGINT PRIMARY KEY,
    request_id VARCHAR(64),
    application_name VARCHAR(64),
    order_no VARCHAR(64) NOT NULL UNIQUE,
    out_order_no VARCHAR(64),
    third_party_order_no VARCHAR(64),
    account VARCHAR(64),
    amount DECIMAL(12, 2),
    province VARCHAR(32),
    status INT NOT NULL DEFAULT 0,
    error_msg TEXT
);

CREATE TABLE IF NOT EXISTS payment_order_v2 (
    id BIGINT PRIMARY KEY,
    request_id VARCHAR(64),
    application_name VARCHAR(64),
    order_no VARCHAR(64) NOT NULL UNIQUE,
    out_order_no VARCHAR(64),
    third_party_order_no VARCHAR(64),
    pay_platform VARCHAR(16),
    account_id VARCHAR(64),
    amount DECIMAL(12, 2),
    status INT NOT NULL DEFAULT 0,
    pay_time DATETIME
);

CREATE TABLE IF NOT EXISTS payment_refund_v2 (
    id BIGINT PRIMARY KEY,
    request_id VARCHAR(64),
    application_name VARCHAR(64),
    refund_order_no VARCHAR(64) NOT NULL UNIQUE,
    payment_order_no VARCHAR(64),
    out_order_no VARCHAR(64),
    third_party_order_no VARCHAR(64),
    pay_platform VARCHAR(16),
    account_id VARCHAR(64),
    refund_amount DECIMAL(12, 2),
    status INT NOT NULL DEFAULT 0,
    error_msg TEXT
);

CREATE TABLE IF NOT EXISTS payment_withdraw_flow_v2 (
    id BIGINT PRIMARY KEY,
    request_id VARCHAR(64),
    application_name VARCHAR(64),
    withdraw_order_no VARCHAR(64) NOT NULL UNIQUE,
    out_track_no VARCHAR(64),
    third_party_order_no VARCHAR(64),
    pay_platform VARCHAR(16),
    app_id VARCHAR(64),
    account_id VARCHAR(64),
    amount DECIMAL(12, 2),
    status INT NOT NULL DEFAULT 0,
    error_msg TEXT
);

CREATE TABLE IF NOT EXISTS phone_analysis (
    id BIGINT PRIMARY KEY,
    prefix VARCHAR(7) NOT NULL,
    isp VARCHAR(16) NOT NULL
);

CREATE TABLE IF NOT EXISTS ledger_log (
    id BIGINT PRIMARY KEY,
    leger_type VARCHAR(16),
    pay_platform VARCHAR(16),
    account_id VARCHAR(64),
    amount DECIMAL(12, 2),
    create_time DATETIME
);
