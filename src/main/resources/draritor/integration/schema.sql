-- Tables of the MyBatis parts, MariaDB/MySQL dialect (also loads into H2 in MySQL mode).

create table channel (
  channel_id varchar(64) not null,
  name varchar(255),
  fee decimal(19,8),
  fee_denomination varchar(16),
  password varchar(255),
  audit_hash varchar(255),
  primary key (channel_id)
);

create table channel_log (
  log_id varchar(64) not null,
  date_time datetime(3),
  channel_id varchar(64),
  log_message varchar(200),
  audit_hash varchar(255),
  primary key (log_id)
);

create table activity (
  activity_id varchar(64) not null,
  activity_type varchar(64),
  activity_datetime datetime(3),
  status varchar(16),
  channel_id varchar(64),
  session_id varchar(64),
  audit_hash varchar(255),
  primary key (activity_id)
);

create table app_session (
  id varchar(64) not null,
  application_id varchar(64),
  dtcreated datetime(3),
  dtupdated datetime(3),
  remote_address varchar(255),
  user_agent varchar(255),
  timeout int,
  last_sequence int,
  token varchar(255),
  primary key (id)
);

create table arch_app_session (
  id varchar(64) not null,
  application_id varchar(64),
  dtcreated datetime(3),
  dtupdated datetime(3),
  remote_address varchar(255),
  user_agent varchar(255),
  timeout int,
  last_sequence int,
  dtarchived datetime(3),
  audit_hash varchar(255),
  primary key (id)
);

-- A seq is one server ID: a second owner's insert of a taken seq must fail.
create table idgen_reference (
  id int not null auto_increment,
  owner varchar(64),
  seq int not null,
  primary key (id),
  unique (seq)
);

create table serialized_file (
  path varchar(255) not null,
  file longblob,
  primary key (path)
);
