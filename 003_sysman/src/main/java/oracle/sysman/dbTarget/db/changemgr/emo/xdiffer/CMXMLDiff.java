package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.util.HashMap;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLText;

import org.apache.log4j.Category;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class compares two xml documents and records CMDiff if any.
 */
class CMXMLDiff implements CMXSLParamNames
{

    
    /**
     * Constructs an instance of CMXMLDiff.
     * 
     * @param tree1 the first document to compare (each dom node is a diffnode)
     * @param tree2 the second document to compare
     * @param cmdiff the main driver object
     */

    public CMXMLDiff(Node tree1, Node tree2, CMDiff cmdiff)
    {
        setDiffCount(0); 
        m_diff = cmdiff;

        try
        {
            // The root diff node wraps tree1 itself, and compare() adds its own node for tree1
            // beneath it whenever tree1 has children, so tree1 appears at two levels of the
            // result.
            m_diffRoot1 = new SameDiffTreeNode(tree1);

            /*
             * m_diffRoot1 is updated with tree1's diffNodes in method compare()
             */
            compare(tree1, tree2, m_diffRoot1, m_diffRoot2); 
        }
        catch (Exception e)
        {
            if (s_log.isDebugEnabled())
                e.printStackTrace();
        }
    }

    public DiffTreeNode getCMDiffTree(int fileNo)
    {
        return (fileNo == 1) ? m_diffRoot1 : m_diffRoot2;
    }

    /**
     * The main function that walks through the xml trees. This function
     * compares one pair of nodes or each pair of nodes in a node tree.
     *
     * @param root1 the first root node or current node
     * @param root2 the second root root node or current node
     * @param diffRoot1 the diffnode corresponding to root1
     * @param diffRoot2 the diffnode corresponding to root2
     * @throws Exception General exception
     */

    private void compare(Node root1, Node root2,
            DiffTreeNode diffRoot1, DiffTreeNode diffRoot2)
                    throws Exception
    {
        // Every result node is added under diffRoot1, so a missing parent is rejected before any
        // work is done.
        if (diffRoot1 == null)
        {
            throw new NullPointerException();
        }
        DiffTreeNode diffChild1  = null;

        if ((root1 == null) && (root2 == null)) 
            return; 

        /* If one root is null, report inserts or deletes */
        /* unmatched node is new node                     */
        /* we need to record the deleted node also        */
        if (root1 == null)
        {
            /* it is either the root1 which is not used in comparison
               or it is the diff node which is deleted */
            diffChild1 = new DeletedDiffTreeNode(root2);
            diffRoot1.add(diffChild1);
            // Marks this node and all its ancestors so that writeXMLNode walks down to it.
            diffChild1.setParentDiffDesc();
            //report delete and terminate this level
            incrDiffCount(); 
            return;
        }
        // Only the first side exists here, so the node from tree1 is recorded as new.
        if (root2 == null)
        {
            /*it is the new node */
            diffChild1 = new InsertedDiffTreeNode(root1);
            diffRoot1.add(diffChild1);
            diffChild1.setParentDiffDesc();
            //report insert and terminate this level
            incrDiffCount(); 
            return;
        }            

        NodeList childrenList1 = root1.getChildNodes();
        NodeList childrenList2 = root2.getChildNodes();
        int length1 = 0;
        int length2 = 0;

        if (childrenList1 != null) length1 = childrenList1.getLength();
        if (childrenList2 != null) length2 = childrenList2.getLength();

        // A node counts as a leaf only when both sides have no children. When just one side has
        // children, the child walk below runs instead and reports the extra children one by one.
        if ((length1 == 0) && (length2 == 0))
        {
            // no children, leaf node - either matched or modification 

            boolean leafMatched = false;
            // Text leaves are compared trimmed, and "UNAVAILABLE" on either side matches anything.
            // Every other pair of leaves is judged by CMDiff.equals.
            if ( (root1.getNodeType() == Node.TEXT_NODE) &&
                    (root2.getNodeType() == Node.TEXT_NODE) )
            {
                // both text nodes - compare trimmed values
                leafMatched = textNodeMatched((XMLText) root1, (XMLText)root2);
            }
            else
            {   
                leafMatched = m_diff.equals(root1, root2);
            }
            if (leafMatched)
            {
                //matched - terminate 
                diffChild1 = new SameDiffTreeNode(root1);
                diffRoot1.add(diffChild1);
            } 
            else 
            {
                // modification
                incrDiffCount(); 
                // The modified node holds root1 and carries root2 as its paired modified node, so
                // both values stay reachable from the tree1 side.
                diffChild1 = new ModifiedDiffTreeNode(root1);
                ((ModifiedDiffTreeNode) diffChild1).setModifiedNode(new ModifiedDiffTreeNode(root2));
                diffRoot1.add(diffChild1);
                //report modification and terminate this level
                diffChild1.setParentDiffDesc();
            }
            return;
        }
        else
        {    
            // more children, not leaves
            diffChild1 = new SameDiffTreeNode(root1); 
            // in case root is not same, some descendent is
            diffRoot1.add(diffChild1);            
        }    

        // for each child, is there a matching child (tag) at the same
        // position of the other sibling.
        int i = 0, j = 0;
        DiffTreeNode diffChild = null;

        // There are two cursors: an insert advances only i, a delete advances only j, and anything
        // else advances both. Once one list runs out, its side is passed as null, and compare()
        // then records the leftover node as inserted or deleted.
        while ((i < length1) || (j < length2))
        {
            Node n1 = null, n2 = null;

            if (i < length1) n1 = childrenList1.item(i);
            if (j < length2) n2 = childrenList2.item(j);

            // either both sides present 
            //or only one side present
            if ((n1 != null) && (n2 != null))
            {
                int t1 = n1.getNodeType(), t2 = n2.getNodeType();

                // Note: If both nodes are elements with the same tag and
                // a MATCH_CONSTR_BY_DEFINITION attribute, all children
                // are matched by definition.

                if ( (t1 == Node.ELEMENT_NODE) && (t2 == Node.ELEMENT_NODE)) 
                {
                    // This is tested only on the current pair. Once it holds, the remaining child
                    // lists from the current pair on are handed over, and this method returns
                    // without walking any further pair.
                    if (matchByDefinition((XMLElement) n1, (XMLElement) n2))
                    {
                        // Important! n1 and n2 is elements 
                        boolean reportNameDiff = reportNameDiff((XMLElement) n1,  
                                (XMLElement) n2);
                        compareMatchByDefinition(tail(childrenList1, i, length1),
                                tail(childrenList2, j, length2),
                                length1 - i, length2 - j, diffChild1, null, reportNameDiff);
                        return;
                    }
                    else
                    {    
                        // not match by definition 
                        int matched = elementNodeMatched((XMLElement)n1,(XMLElement)n2);

                        /* for nodes which don't match, we need to record insert/deletes */
                        if (matched < 0) /* found insert node */
                        {
                            diffChild = new InsertedDiffTreeNode(n1);
                            i++; 
                        }
                        else if (matched > 0) 
                        {
                            diffChild = new DeletedDiffTreeNode(n2);
                            j++;
                        }
                        if (matched != 0) // found insert or delete 
                        {
                            incrDiffCount();
                            diffChild1.add(diffChild);
                            diffChild.setParentDiffDesc(); 
                            continue;
                        }    
                    }
                } 
                else 
                    // n1 is text and n2 is not; skip blank text in n1
                    if (t1 == Node.TEXT_NODE && t2 != Node.TEXT_NODE)
                    {
                        // Whitespace-only text that faces an element on the other side is skipped
                        // on its own side without counting a diff, so indentation does not shift
                        // the pairing.
                        if ("".equals( ((Text)n1).getNodeValue().trim()) )
                        {
                            i++;
                            continue;
                        }
                    }
                    else
                        // n2 is text and n1 is not; skip blank text in n2
                        if (t1 != Node.TEXT_NODE && t2 == Node.TEXT_NODE)
                            if ("".equals(((Text)n2).getNodeValue().trim()) )
                            {
                                j++;
                                continue;
                            }
            }
            /* no insert/delete, so looks at possibility of same/modification */
            compare(n1, n2, diffChild1, null);    

            // Reached for matched pairs and for leftover single nodes, and both cursors move past
            // them.
            i++;
            j++;
        }
    }


    /**
     * Gets diff count for this object.
     * 
     * @return Diff count found so far.
     */
    protected int getDiffCount()
    {
        return m_diffs_found;
    }

    /**
     * Set diff count for this object.
     *
     * @param diffs Initial value of diff count
     */
    private void setDiffCount(int diffs)
    {
        m_diffs_found = diffs;
    }

    /**
     * Increments diff count by 1.
     */
    private void incrDiffCount()
    {
        m_diffs_found++;
    }

    /**
     * Decrements diff count by 1.
     */
    private void decrDiffCount()
    {
        m_diffs_found--;
    }

    /**
     * Returns a view of list starting at index from.
     */
    private static NodeList tail(final NodeList list, final int from, final int length)
    {
        return new NodeList()
        {
            public Node item(int index)
            {
                return list.item(from + index);
            }

            public int getLength()
            {
                return length - from;
            }
        };
    }

    /**
     * Note: diffRoot2 is never used; all diff nodes are added under diffRoot1.
     */
    private void compareMatchByDefinition(NodeList list1, NodeList list2, 
            int length1, int length2,
            DiffTreeNode diffRoot1, DiffTreeNode diffRoot2,
            boolean reportNameDiff)
    {
        // nodes matched - used for deciding inserted/deleted nodes
        boolean [] matched1 = new boolean[length1];
        boolean [] matched2 = new boolean[length2];

        // Hashes of list2 are computed once here rather than once per list1 node.
        byte [][] hashes2 = new byte[length2][];

        // for matching modifications [ i - index in list1 ; j - index in list2]
        HashMap nameDiffHash = null;

        if (reportNameDiff) {
            // Maps the list1 index to the list2 index for pairs that hash equal but carry
            // different NAME values.
            nameDiffHash = new HashMap(length1); // at most length1 names are different
        }    

        // calculate and remember hashes
        CMDomHash dh = m_diff.m_dh;
        for (int j = 0; j < length2; j++)
        {                          
            Node n2 = (Node)list2.item(j);
            hashes2[j] = dh.getDOMHash(n2);
        }    

        // calculate hash for n1; compare against hashes2 and mark matching 
        // or nonmatching nodes (by definition)
        for (int i = 0; i < length1; i++)
        {
            Node n1 = (Node) list1.item(i);
            byte [] hash1 = dh.getDOMHash(n1);
            // Greedy one-to-one pairing: each list1 node takes the first still-unmatched list2
            // node with an equal hash, so duplicates are paired in order.
            for (int j = 0; j < length2; j++)
            {
                if (matched2[j] == false) // this j entry is not matched
                {
                    if (CMDomHash.hashValueEquals(hash1, hashes2[j]))
                    {
                        matched1[i] = true;
                        matched2[j] = true;
                        // Also make sure that Name difference is reported ONLY IF the
                        // IGNORE_NAME_DIFFERENCES attribute is on document tree with value 0
                        if (reportNameDiff &&
                                (n1.getNodeType() == Node.ELEMENT_NODE) &&
                                (list2.item(j) != null) &&
                                (list2.item(j).getNodeType() == Node.ELEMENT_NODE) ) {
                            // 2 nodes that have the same definition. Check the name.
                            String s1 = ((XMLElement)n1).getAttribute("NAME");
                            String s2 = ((XMLElement)list2.item(j)).getAttribute("NAME");
                            if (s1 != null && s2 != null) {
                                if (!s1.trim().equals(s2.trim())) {
                                    // Only a differing trimmed NAME is recorded here. When either
                                    // element lacks NAME, the pair stays the same.
                                    nameDiffHash.put(new Integer(i), new Integer(j));
                                }    
                            }
                        }    
                        break;
                    }
                }
            }
        }

        // new nodes don't have any matching
        // tree2 will be covered by iterating through list1
        DiffTreeNode diffChild = null;
        // Results follow list1 order. Unmatched list2 nodes are appended after all of them as
        // deleted.
        for (int i = 0; i < length1; i++)
        {
            if (matched1[i] == true)
            {
                Node n1 = (Node) list1.item(i);
                Integer boxedIndex = new Integer(i);
                boolean nameDiff = false;

                if (!reportNameDiff) {
                    diffChild = new SameDiffTreeNode(n1);
                } else {
                    if ( nameDiffHash.containsKey(boxedIndex)) {
                        // different names 
                        nameDiff = true;
                        int index = ((Integer)(nameDiffHash.get(boxedIndex))).intValue();
                        diffChild = new ModifiedDiffTreeNode(n1);
                        ((ModifiedDiffTreeNode) diffChild).setModifiedNode(
                                new ModifiedDiffTreeNode((Node)list2.item(index)));
                    } else {
                        diffChild = new SameDiffTreeNode(n1);
                    }    
                }    
                // done
                diffRoot1.add(diffChild); 
                // A name-only difference counts as one diff, just like an insert or a delete.
                if (nameDiff) {
                    diffChild.setParentDiffDesc();
                    // diffChild is now modified
                    incrDiffCount(); 
                }     
            }
            else   // no match 
            {
                // new node
                diffChild = new InsertedDiffTreeNode((Node)list1.item(i));
                diffRoot1.add(diffChild);  
                diffChild.setParentDiffDesc( );
                incrDiffCount();
            }   
        }
        // find deleted nodes
        for (int j = 0; j < length2; j++)
        {
            if (matched2[j] != true)
            {
                // deleted node
                diffChild = new DeletedDiffTreeNode((Node)list2.item(j));
                diffRoot1.add(diffChild); 
                diffChild.setParentDiffDesc( );
                incrDiffCount();
            }
        }
    }

    /**
     * Only n1's value is checked against "0"; n2 only needs to have the attribute.
     */
    private static boolean reportNameDiff(XMLElement n1, XMLElement n2) 
    {
        /* make sure element have IGNORE_NAME_DIFFERENCES attr */        
        return (bothHaveAttribute(n1, n2, "IGNORE_NAME_DIFFERENCES") &&
                "0".equals(n1.getAttribute("IGNORE_NAME_DIFFERENCES")));
    }

    /**
     * This needs equal trimmed tags, the attribute on both elements, and any value on n1 other
     * than "0".
     */
    private static boolean matchByDefinition(XMLElement n1, XMLElement n2) 
    {

        /* by tag - not equal, not match*/
        int tagMatch = stringValueMatched(n1.getTagName(), n2.getTagName());
        if (tagMatch != 0)
            return false;

        /* tag matched, make sure element have necessary attributes */
        return (bothHaveAttribute(n1, n2, "MATCH_CONSTR_BY_DEFINITION") &&
                !"0".equals(n1.getAttribute("MATCH_CONSTR_BY_DEFINITION")));
    }


    /**
     * Returns 0 when the tags are equal and either element lacks NAME, so the pair is then
     * compared further by compare().
     */
    private int elementNodeMatched(XMLElement n1, XMLElement n2) 
    {

        /* by tag, not equal not match*/
        int tagMatch = stringValueMatched(n1.getTagName(), n2.getTagName());
        if (tagMatch != 0)
            return tagMatch; // i.e. can be <0 or >0

        /* tag matched, continue test with value of name */
        if (bothHaveAttribute(n1, n2, "NAME")) {
            return  stringValueMatched(n1.getAttribute("NAME"),
                    n2.getAttribute("NAME"));
        }
            
        /* 
         * no NAME attribute on both elements
         * so just return same value as before
         */
        return tagMatch;

    }

    /**
     * Values are compared after trimming, so "A " and "A" match.
     */
    private static boolean textNodeMatched(XMLText node1, XMLText node2)
    {
        String s1 = node1.getNodeValue().trim();
        String s2 = node2.getNodeValue().trim();

        if (s1.equals(s2)) return true; 

        // an UNAVAILABLE value matches anything
        if (eitherUnavailable(s1, s2))
            return true; 

        // all other cases, including
        //  1.. s1 = "BLAH" and s2 = "BLAHBLAH" 

        return false;     
    }    

    private static boolean eitherUnavailable(String s1, String s2)
    {
        return ( "UNAVAILABLE".equals(s1) || "UNAVAILABLE".equals(s2) );
    }

    /**
     * Both strings are trimmed before the lexical compareTo. A null argument throws.
     */
    private static int stringValueMatched(String s1,String s2)
    {
        return s1.trim().compareTo(s2.trim());  
    }    

    /**
     * An element that is null, or lacks the attribute on either side, gives false.
     */
    private static boolean bothHaveAttribute(XMLElement n1, XMLElement n2, String aname)
    {
        return (
                (n1 != null) && (n2 != null) && 
                n1.hasAttribute(aname) && 
                n2.hasAttribute(aname) 
        );
    }    

    /**
     * The Class is resolved once and kept in cmxmlDiffClass. If the class is missing,
     * NoClassDefFoundError is thrown.
     */
    private static Category s_log = Category.getInstance((CMXMLDiff.cmxmlDiffClass == null ? (CMXMLDiff.cmxmlDiffClass = classForName("oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMXMLDiff")) : CMXMLDiff.cmxmlDiffClass ));

    private DiffTreeNode m_diffRoot1;

    private DiffTreeNode m_diffRoot2;

    private CMDiff m_diff;

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);    
        }    
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());    
        }
    }

    private int m_diffs_found = 0;                                             
    static Class cmxmlDiffClass;
}
