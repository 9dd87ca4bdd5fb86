-- Repository tables the backup service pages read: the targets (with each host's agent URL), the
-- admin servers the console knows and the databases each one backs up.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), host_name varchar2(256), emd_url varchar2(256));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt_ob_admin_hosts (ob_admin_host varchar2(256), ob_path varchar2(512), ob_username varchar2(64), ob_password varchar2(512));
create table mgmt_ob_admin_client_db (ob_admin_host varchar2(256), ob_client_host varchar2(256), ob_target_guid varchar2(32));
