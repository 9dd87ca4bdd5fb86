-- Repository of the metric baseline tests. In the embedded console the repository is the
-- database the baselines are kept in, so it also holds that database's dictionary views and the
-- baseline tables; the baseline package's target_uid function and the raw conversion are
-- static methods of BaselineConsoleTest.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table v$database (dbid number);
insert into v$database values (1234);
create table gv$instance (inst_id number, instance_number number, instance_name varchar2(16));
insert into gv$instance values (1, 1, 'orcl');

create schema dbsnmp;
create schema mgmt_bsln;
create schema utl_raw;
-- baseline collection is on
create constant mgmt_bsln.is_enabled value 1;
create alias mgmt_bsln.target_uid for 'oracle.sysman.db.bsln.BaselineConsoleTest.targetUid';
create alias utl_raw.cast_to_varchar2 for 'oracle.sysman.db.bsln.BaselineConsoleTest.castToVarchar2';

create table dbsnmp.mgmt_bsln_baselines (bsln_guid varchar2(32), target_uid varchar2(32), name varchar2(64), type varchar2(1), subinterval_key varchar2(2), status varchar2(16));
insert into dbsnmp.mgmt_bsln_baselines values ('B1', '1234:1', 'Peak Week', 'S', 'XX', 'ACTIVE');
insert into dbsnmp.mgmt_bsln_baselines values ('B2', '1234:1', 'Quiet Week', 'S', 'XW', 'INACTIVE');
insert into dbsnmp.mgmt_bsln_baselines values ('B3', '1234:1', 'Trailing N Days', 'R', 'NX', 'INACTIVE');
create table dbsnmp.mgmt_bsln_intervals (bsln_guid varchar2(32), interval_begin timestamp, interval_end timestamp, interval_days number);
insert into dbsnmp.mgmt_bsln_intervals values ('B1', timestamp '2024-01-01 00:00:00', timestamp '2024-01-08 00:00:00', null);
insert into dbsnmp.mgmt_bsln_intervals values ('B2', timestamp '2023-12-24 00:00:00', timestamp '2023-12-31 00:00:00', null);
insert into dbsnmp.mgmt_bsln_intervals values ('B3', null, null, 7);

-- the registered data sources: response time, database time, user calls
create table dbsnmp.mgmt_bsln_datasources (datasource_guid varchar2(32), target_uid varchar2(32), dbid number, instance_num number, metric_id number, metric_uid varchar2(32));
insert into dbsnmp.mgmt_bsln_datasources values ('D1', '1234:1', 1234, 1, 2109, 'M1');
insert into dbsnmp.mgmt_bsln_datasources values ('D2', '1234:1', 1234, 1, 2123, 'M2');
insert into dbsnmp.mgmt_bsln_datasources values ('D3', '1234:1', 1234, 1, 2026, 'M3');
create table dbsnmp.mgmt_bsln_metrics (metric_uid varchar2(32), metric_id number);
insert into dbsnmp.mgmt_bsln_metrics values ('M1', 2109);
insert into dbsnmp.mgmt_bsln_metrics values ('M2', 2123);
insert into dbsnmp.mgmt_bsln_metrics values ('M3', 2026);
create table v$alert_types (reason_id number, internal_metric_category varchar2(64), internal_metric_name varchar2(64));
insert into v$alert_types values (1, 'instance_efficiency', 'response_time_pt');
insert into v$alert_types values (2, 'instance_throughput', 'dbtime_ps');
insert into v$alert_types values (3, 'instance_throughput', 'usercalls_ps');
create table v$threshold_types (metrics_id number, alert_reason_id number);
insert into v$threshold_types values (2109, 1);
insert into v$threshold_types values (2123, 2);
insert into v$threshold_types values (2026, 3);
create table dbsnmp.mgmt_bsln_threshold_parms (bsln_guid varchar2(32), datasource_guid varchar2(32), threshold_method varchar2(16), warning_param number, critical_param number, num_occurrences number, fail_action varchar2(16));

-- statistics of the active baseline
create table dbsnmp.mgmt_bsln_statistics (bsln_guid varchar2(32), datasource_guid varchar2(32), subinterval_code varchar2(5), compute_date timestamp, sample_count number, minimum number, average number, sdev number, maximum number, pctile_25 number, pctile_50 number, pctile_75 number, pctile_90 number, pctile_95 number, est_pctile_99 number, est_sample_count number, est_fit_quality number, est_pctile_999 number, est_pctile_9999 number);
insert into dbsnmp.mgmt_bsln_statistics values ('B1', 'D1', 'XX:XX', timestamp '2024-01-08 01:00:00', 2000, 1, 20, 8, 75, 12, 20, 26, 32, 40, 50, 100, 1, 60, 70);
insert into dbsnmp.mgmt_bsln_statistics values ('B1', 'D2', 'XX:XX', timestamp '2024-01-08 01:00:00', 2000, 1, 20, 8, 75, 12, 20, 26, 32, 40, 50, 100, 1, 60, 70);

-- observations: the workload repository's (January 2024) and the running instance's last hour
create table dba_hist_sysmetric_history (dbid number, instance_number number, metric_id number, end_time timestamp, value double precision);
insert into dba_hist_sysmetric_history select 1234, 1, 2109, timestamp '2024-01-01 00:00:00' + x * interval '40' minute, mod(x * 37, 101) from system_range(1, 250);
insert into dba_hist_sysmetric_history select 1234, 1, 2123, timestamp '2024-01-01 00:00:00' + x * interval '8' minute, mod(x * 13, 50) from system_range(1, 1200);
create table gv$sysmetric_history (inst_id number, group_id number, metric_id number, end_time timestamp, value double precision);
insert into gv$sysmetric_history select 1, 2, 2109, localtimestamp - x * interval '1' minute, 80 from system_range(1, 10);
insert into gv$sysmetric_history select 1, 2, 2123, localtimestamp - x * interval '1' minute, 10 from system_range(1, 10);
