# Collects the parameters of a 10.2 database. Arguments: the collector folder and the target name.
my ($ccrHome, $target) = @ARGV;
print "      <Row NAME=\"db_name\" VALUE=\"$target\"/>\n";
print "      <Row NAME=\"compatible\" VALUE=\"10.2.0\"/>\n";
