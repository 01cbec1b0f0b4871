/*! SET default_storage_engine=INNODB */;

create table if not exists sts_payment_method (
  record_id int not null auto_increment
, kb_account_id char(36) not null
, kb_payment_method_id char(36) not null
, token varchar(255)
, cc_holder_name varchar(255)
, cc_card_number varchar(255)
, cc_exp_date varchar(255)
, is_default boolean not null default false
, is_deleted boolean not null default false
, created_date datetime not null
, updated_date datetime not null
, kb_tenant_id char(36) not null
, primary key(record_id)
) /*! CHARACTER SET utf8 COLLATE utf8_bin */;

create table if not exists sts_response_record (
  record_id int not null auto_increment
, kb_account_id char(36) not null
, kb_payment_method_id char(36) not null
, kb_transaction_id char(36) not null
, sts_transaction_id varchar(64) not null
, sts_response text
, sts_status_code varchar(32)
, sts_status_description varchar(255)
, created_date datetime not null
, kb_tenant_id char(36) not null
, primary key(record_id)
) /*! CHARACTER SET utf8 COLLATE utf8_bin */;
