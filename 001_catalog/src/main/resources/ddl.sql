/*! SET default_storage_engine=INNODB */;

create table if not exists cartwheel_plans (
  id bigint not null auto_increment
, service_provider_id int
, service_id int
, service_slug varchar(255)
, plan_id int
, plan_slug varchar(255)
, plan_category varchar(255)
, plan_price_id int not null
, plan_price_slug varchar(255)
, stcs_chart_of_accounts_category varchar(255)
, primary key(id)
) /*! CHARACTER SET utf8 COLLATE utf8_bin */;

create table if not exists cartwheel_flavor (
  id bigint not null auto_increment
, service_provider_id int
, service_id int
, service_slug varchar(255)
, product_id int
, product_slug varchar(255)
, product_category varchar(255)
, flavor_id int not null
, flavor_slug varchar(255)
, original_product_slug varchar(255)
, stcs_chart_of_accounts_category varchar(255)
, primary key(id)
) /*! CHARACTER SET utf8 COLLATE utf8_bin */;
