# Collects the host's operating system. Arguments: the collector folder and the target name.
my ($ccrHome, $target) = @ARGV;
print "      <Row HOST=\"$target\" OS=\"$^O\"/>\n";
