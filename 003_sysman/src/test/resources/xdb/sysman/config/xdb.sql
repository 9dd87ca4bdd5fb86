-- Dictionary views the login reads; the XML database is installed.
insert into v$instance (instance_name, host_name, version, status) values ('xdbdb', 'localhost', '10.2.0.1.0', 'OPEN');
insert into v$option (parameter, value) values ('XML DB', 'TRUE');
insert into session_roles (role) values ('XDBADMIN');
insert into dba_users (username) values ('SCOTT');

-- The repository's functions on resource documents (XPath on the document, the resource's path).

-- The repository: each resource's path and its resource document; ACL documents by object id.
insert into xdb.xdb$acl (object_id) values ('A1');
insert into xdb.xdb$acl (object_id) values ('A2');
insert into xdb.xdb$acl (object_id) values ('A3');
insert into resource_view (any_path, res) values ('/home', '<Resource Container="true"><CreationDate>2024-01-02T10:00:00</CreationDate><ModificationDate>2024-01-02T10:00:00</ModificationDate><DisplayName>home</DisplayName><Owner>SYS</Owner><ACLOID>A2</ACLOID></Resource>');
insert into resource_view (any_path, res) values ('/home/SCOTT', '<Resource Container="true"><CreationDate>2024-01-03T10:00:00</CreationDate><ModificationDate>2024-01-03T10:00:00</ModificationDate><DisplayName>SCOTT</DisplayName><Owner>SCOTT</Owner><ACLOID>A3</ACLOID></Resource>');
insert into resource_view (any_path, res) values ('/home/SCOTT/po.xml', '<Resource Container="false"><CreationDate>2024-01-04T10:00:00</CreationDate><ModificationDate>2024-01-05T11:00:00</ModificationDate><DisplayName>po.xml</DisplayName><Owner>SCOTT</Owner><ACLOID>A3</ACLOID></Resource>');
insert into resource_view (any_path, res) values ('/public', '<Resource Container="true"><CreationDate>2024-01-02T10:00:00</CreationDate><ModificationDate>2024-01-02T10:00:00</ModificationDate><DisplayName>public</DisplayName><Owner>SYS</Owner><ACLOID>A1</ACLOID></Resource>');
insert into resource_view (any_path, res) values ('/sys', '<Resource Container="true"><CreationDate>2024-01-01T10:00:00</CreationDate><ModificationDate>2024-01-01T10:00:00</ModificationDate><DisplayName>sys</DisplayName><Owner>SYS</Owner><ACLOID>A2</ACLOID></Resource>');
insert into resource_view (any_path, res) values ('/sys/acls', '<Resource Container="true"><CreationDate>2024-01-01T10:00:00</CreationDate><ModificationDate>2024-01-01T10:00:00</ModificationDate><DisplayName>acls</DisplayName><Owner>SYS</Owner><ACLOID>A2</ACLOID></Resource>');
insert into resource_view (any_path, res) values ('/sys/acls/all_all_acl.xml', '<Resource Container="false"><CreationDate>2024-01-01T10:00:00</CreationDate><ModificationDate>2024-01-01T10:00:00</ModificationDate><DisplayName>all_all_acl.xml</DisplayName><Owner>SYS</Owner><ACLOID>A2</ACLOID><XMLRef>A1</XMLRef></Resource>');
insert into resource_view (any_path, res) values ('/sys/acls/bootstrap_acl.xml', '<Resource Container="false"><CreationDate>2024-01-01T10:00:00</CreationDate><ModificationDate>2024-01-01T10:00:00</ModificationDate><DisplayName>bootstrap_acl.xml</DisplayName><Owner>SYS</Owner><ACLOID>A2</ACLOID><XMLRef>A2</XMLRef></Resource>');
insert into resource_view (any_path, res) values ('/sys/acls/scott_acl.xml', '<Resource Container="false"><CreationDate>2024-01-03T10:00:00</CreationDate><ModificationDate>2024-01-03T10:00:00</ModificationDate><DisplayName>scott_acl.xml</DisplayName><Owner>SCOTT</Owner><ACLOID>A2</ACLOID><XMLRef>A3</XMLRef></Resource>');

-- The configuration document of the XML database (dbms_xdb.cfg_get).
insert into xdb_config (doc) values ('<xdbconfig xmlns="http://xmlns.oracle.com/xdb/xdbconfig.xsd"><sysconfig><default-lock-timeout>360000</default-lock-timeout><call-timeout>30000</call-timeout><protocolconfig><common><extension-mappings><mime-mappings><mime-mapping><extension>au</extension><mime-type>audio/basic</mime-type></mime-mapping><mime-mapping><extension>xml</extension><mime-type>text/xml</mime-type></mime-mapping></mime-mappings><lang-mappings><lang-mapping><extension>en</extension><lang>English</lang></lang-mapping></lang-mappings><charset-mappings></charset-mappings><encoding-mappings><encoding-mapping><extension>gzip</extension><encoding>zip file</encoding></encoding-mapping></encoding-mappings></extension-mappings><session-pool-size>50</session-pool-size><session-timeout>6000</session-timeout></common><ftpconfig><ftp-port>2100</ftp-port><session-timeout>6000</session-timeout></ftpconfig><httpconfig><http-port>8080</http-port><session-timeout>6000</session-timeout><server-name>XDB HTTP Server</server-name><max-header-size>16384</max-header-size><max-request-body>2097152</max-request-body><webappconfig><welcome-file-list><welcome-file>index.html</welcome-file><welcome-file>index.htm</welcome-file></welcome-file-list></webappconfig></httpconfig></protocolconfig></sysconfig></xdbconfig>');

-- XML schemas registered in the database.
insert into dba_xml_schemas (owner, schema_url, local, schema) values ('SCOTT', 'http://www.example.com/po.xsd', 'YES', '<schema/>');
