-- The host's storage instance +ASM: the disk groups DATA (normal redundancy) and FRA (external),
-- both mounted, and the files already in them (the directory of the database clonedb in DATA).
insert into v$asm_diskgroup (group_number, name, state, type, free_mb) values (1, 'DATA', 'MOUNTED', 'NORMAL', 20000);
insert into v$asm_diskgroup (group_number, name, state, type, free_mb) values (2, 'FRA', 'MOUNTED', 'EXTERN', 5000);
insert into v$asm_alias (name, group_number, reference_index, parent_index) values ('clonedb', 1, 16777217, 16777216);
insert into v$asm_alias (name, group_number, reference_index, parent_index) values ('spfileclonedb.ora', 1, 16777300, 16777217);
insert into v$instance (instance_name, host_name, version, status) values ('+ASM', 'localhost', '10.2.0.1.0', 'STARTED');
