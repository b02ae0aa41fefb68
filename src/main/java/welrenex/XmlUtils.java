/*
 * Finds nodes and values in a W3C DOM tree in two ways. selectNodes and selectFirstNode scan only
 * the direct children of a node, while selectAll and its wrappers search the whole document by tag
 * name. Both apply matchesAttribute, which lets every node through when no attribute filter is
 * given. Null inputs give null from the child-level lookups and an empty list from the
 * document-level ones.
 */
package welrenex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {
	
	
	/**
	 * Checks direct children only, with no attribute filter, and returns null when none match.
	 */
	public static Node selectNode(Node el, String name) {
		return selectFirstNode(el, name, null, null);
	}
	
	public static List<Node> getFilteredNodes(Document doc, String name, String attribute, String value){
		return selectAll(doc, name, attribute, value, new NodeProcessor<Node>(){

			@Override
			public Node process(Node node) {
				return node;
			}});	
	}
	

	
	public static Node selectFirstNode(Node el, String name, String attribute, List<String> values) {
		
		if(el == null || name == null) {
			return null;
		}
		
		List<Node> list = selectNodes(el, name, attribute, values);
		
		if(list != null && !list.isEmpty()) {
			return list.get(0);
		}
		
		return null;
	}
	
	public static List<Node> selectNodes(Node el, String name, String attribute, List<String> values) {
		
		if(el == null || name == null) {
			return null;
		}
		
		List<Node> ret = new ArrayList<Node>();
		
		NodeList nodes = el.getChildNodes();
		
		for(int i = 0; i < nodes.getLength(); i ++) {
			Node node = nodes.item(i);
			
			// Names are compared exactly, so text and comment children, named "#text" and
			// "#comment", never match an element name.
			if(node.getNodeName().equals(name) && matchesAttribute(node, attribute, values)) {
				ret.add(node);
			}
		}
		
		return ret;
	}
	
	public static boolean matchesAttribute(Node node, String attribute, List<String> values) {
		
		// No attribute or no value list means no filtering. With a filter, a node that lacks the
		// attribute fails.
		if(attribute == null || values == null) {
			return true;
		}
		
		NamedNodeMap attributes = node.getAttributes();
		
		if(attributes != null) {
			Node attrNode = attributes.getNamedItem(attribute);
			
			if(attrNode != null) {
				if(values.contains(attrNode.getNodeValue())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static String getNodeText(Node el) {
		if(el == null) {
			return null;
		}
		
		// Only the first child is read. Example: <a>x<b/>y</a> gives "x", and <a><b>x</b></a>
		// gives null, because an element's node value is null.
		Node child = el.getFirstChild();
		
		if(child == null) {
			return null;
		}
		
		String nodeValue = child.getNodeValue();
		
		if(nodeValue == null) {
			return null;
		}
		
		return nodeValue.trim();
	}
	
	public static Integer getIntAttribute(Node el, String name) {
		if(el == null || name == null) {
			return null;
		}
		
		try{
			// A missing attribute yields null, which parseInt rejects with NumberFormatException,
			// so the result is null; " 5" also gives null because the value is not trimmed.
			return Integer.parseInt(getAttribute(el, name));
		}
		catch(NumberFormatException nfe) {
			return null;
		}
	}
	
	public static String getAttribute(Node el, String name) {
		
		if(el == null || name == null) {
			return null;
		}
		
		Node attrNode = el.getAttributes().getNamedItem(name);
		
		if(attrNode != null) {
			return attrNode.getNodeValue();
		}
		
		return null;
	}
	
	public static <T> List<T> selectAll(Document doc, String name, String attribute, String value, NodeProcessor<T> processor){
		ArrayList<T> ret = new ArrayList<T>();
		
		if(doc == null) {
			return ret;
		}
		
		NodeList nodes = doc.getElementsByTagName(name);
		
		if(nodes == null) {
			return ret;
		}
		
		List<String> values = null;
		
		if(value != null) {
			// A single value becomes a one-element list, and a null value leaves the filter off.
			values = Arrays.asList(value);
		}
		
		for(int i = 0; i < nodes.getLength(); i ++) {
			Node node = nodes.item(i);
			
			if(node != null && matchesAttribute(node, attribute, values)) {
				T val = processor.process(node);
				
				// A null from the processor drops that node, so getFilteredTexts leaves out
				// elements that have no text.
				if(val != null) {
					ret.add(val);
				}
			}
		}
		
		return ret;
	}
	
	public interface NodeProcessor<T> {
		T process(Node node);
	}
	
	public static List<String> getTexts(Document doc, String name){
		return  getFilteredTexts(doc, name, null, null);
	}
	public static List<String> getFilteredTexts(Document doc, String name, String attribute, String value) {
		return selectAll(doc, name, attribute, value, new NodeProcessor<String>(){

			@Override
			public String process(Node node) {
				return getNodeText(node);
			}});	
	}
	
	

}
