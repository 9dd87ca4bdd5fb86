-- Tables of the console repository that the console pages read.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt_target_memberships (composite_target_name varchar2(256), composite_target_type varchar2(64), composite_target_guid varchar2(32), member_target_name varchar2(256), member_target_type varchar2(64), member_target_guid varchar2(32));
