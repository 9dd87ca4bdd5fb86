-- Tables of the console repository the replication and queue pages read and write: targets and
-- the job system's jobs.
-- the release of each database target (the console start gives dstdb the guid 01, strmdb 02: their
-- numbers in the settings' order)
insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('01'), 'DBVersion', '10.2.0.1.0');
insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('02'), 'DBVersion', '10.2.0.1.0');
