-- Repository of the metric baseline tests. In the embedded console the repository is the
-- database the baselines are kept in, so it also holds that database's dictionary views and the
-- baseline tables; the baseline package's target_uid function and the raw conversion are the
-- database stand-in's.
insert into v$database (dbid) values (1234);
insert into gv$instance (inst_id, instance_number, instance_name) values (1, 1, 'orcl');
-- baseline collection is on
insert into dbsnmp.mgmt_bsln_config (name, value) values ('ENABLED', 'TRUE');
insert into dbsnmp.mgmt_bsln_baselines (bsln_guid, target_uid, name, type, subinterval_key, status) values ('B1', '1234:1', 'Peak Week', 'S', 'XX', 'ACTIVE');
insert into dbsnmp.mgmt_bsln_baselines (bsln_guid, target_uid, name, type, subinterval_key, status) values ('B2', '1234:1', 'Quiet Week', 'S', 'XW', 'INACTIVE');
insert into dbsnmp.mgmt_bsln_baselines (bsln_guid, target_uid, name, type, subinterval_key, status) values ('B3', '1234:1', 'Trailing N Days', 'R', 'NX', 'INACTIVE');
insert into dbsnmp.mgmt_bsln_intervals (bsln_guid, interval_begin, interval_end, interval_days) values ('B1', timestamp '2024-01-01 00:00:00', timestamp '2024-01-08 00:00:00', null);
insert into dbsnmp.mgmt_bsln_intervals (bsln_guid, interval_begin, interval_end, interval_days) values ('B2', timestamp '2023-12-24 00:00:00', timestamp '2023-12-31 00:00:00', null);
insert into dbsnmp.mgmt_bsln_intervals (bsln_guid, interval_begin, interval_end, interval_days) values ('B3', null, null, 7);

-- the registered data sources: response time, database time, user calls
insert into dbsnmp.mgmt_bsln_datasources (datasource_guid, target_uid, dbid, instance_num, metric_id, metric_uid) values ('D1', '1234:1', 1234, 1, 2109, 'M1');
insert into dbsnmp.mgmt_bsln_datasources (datasource_guid, target_uid, dbid, instance_num, metric_id, metric_uid) values ('D2', '1234:1', 1234, 1, 2123, 'M2');
insert into dbsnmp.mgmt_bsln_datasources (datasource_guid, target_uid, dbid, instance_num, metric_id, metric_uid) values ('D3', '1234:1', 1234, 1, 2026, 'M3');
insert into dbsnmp.mgmt_bsln_metrics (metric_uid, metric_id) values ('M1', 2109);
insert into dbsnmp.mgmt_bsln_metrics (metric_uid, metric_id) values ('M2', 2123);
insert into dbsnmp.mgmt_bsln_metrics (metric_uid, metric_id) values ('M3', 2026);
insert into v$alert_types (reason_id, internal_metric_category, internal_metric_name) values (1, 'instance_efficiency', 'response_time_pt');
insert into v$alert_types (reason_id, internal_metric_category, internal_metric_name) values (2, 'instance_throughput', 'dbtime_ps');
insert into v$alert_types (reason_id, internal_metric_category, internal_metric_name) values (3, 'instance_throughput', 'usercalls_ps');
insert into v$threshold_types (metrics_id, alert_reason_id) values (2109, 1);
insert into v$threshold_types (metrics_id, alert_reason_id) values (2123, 2);
insert into v$threshold_types (metrics_id, alert_reason_id) values (2026, 3);

-- statistics of the active baseline
insert into dbsnmp.mgmt_bsln_statistics (bsln_guid, datasource_guid, subinterval_code, compute_date, sample_count, minimum, average, sdev, maximum, pctile_25, pctile_50, pctile_75, pctile_90, pctile_95, est_pctile_99, est_sample_count, est_fit_quality, est_pctile_999, est_pctile_9999) values ('B1', 'D1', 'XX:XX', timestamp '2024-01-08 01:00:00', 2000, 1, 20, 8, 75, 12, 20, 26, 32, 40, 50, 100, 1, 60, 70);
insert into dbsnmp.mgmt_bsln_statistics (bsln_guid, datasource_guid, subinterval_code, compute_date, sample_count, minimum, average, sdev, maximum, pctile_25, pctile_50, pctile_75, pctile_90, pctile_95, est_pctile_99, est_sample_count, est_fit_quality, est_pctile_999, est_pctile_9999) values ('B1', 'D2', 'XX:XX', timestamp '2024-01-08 01:00:00', 2000, 1, 20, 8, 75, 12, 20, 26, 32, 40, 50, 100, 1, 60, 70);

-- observations: the workload repository's (January 2024) and the running instance's last hour
insert into dba_hist_sysmetric_history select 1234, 1, 2109, timestamp '2024-01-01 00:00:00' + x * interval '40' minute, mod(x * 37, 101) from system_range(1, 250);
insert into dba_hist_sysmetric_history select 1234, 1, 2123, timestamp '2024-01-01 00:00:00' + x * interval '8' minute, mod(x * 13, 50) from system_range(1, 1200);
insert into gv$sysmetric_history select 1, 2, 2109, localtimestamp - x * interval '1' minute, 80 from system_range(1, 10);
insert into gv$sysmetric_history select 1, 2, 2123, localtimestamp - x * interval '1' minute, 10 from system_range(1, 10);
