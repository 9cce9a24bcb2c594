/*
 * Parses an XML string into a small tree of XmlNode objects looked up by tag name. parse builds a
 * DOM document, and parseNode copies each DOM node's name, attributes, text content and children,
 * recursing through the tree. Lookups never return null: getChild gives an empty node when nothing
 * matches and getChildren an empty list. So chains like getChild("a").getChild("b") run without
 * null checks, and getAttribute takes a default. parse itself returns null for null or blank input
 * and for any parse failure.
 */
package com.dorvifen.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class XmlNode
{
	private String tagName;
	private Map attributes;
	private String text;
	/**
	 * Maps each tag name to a List of child XmlNodes in document order.
	 */
	private Map children;

	private XmlNode()
	{
		attributes = new HashMap();
		children = new HashMap();
	}
	
	private void setTagName(final String tagName)
	{
		this.tagName = tagName;
	}

	private void putAttribute(final String key, final String value)
	{
		attributes.put(key, value);
	}

	private void setText(final String text)
	{
		this.text = text;
	}

	private void addChild(final XmlNode child)
	{
		// Children are appended to their tag's list. DOM text nodes are named "#text", so they
		// collect under that key too.
		List list = (List) children.get(child.tagName);
		
		if (list == null) {
			list = new ArrayList();
		}
		
		list.add(child);
		children.put(child.tagName, list);
	}

	/*
	 * PUBLIC API BELOW
	 */
	
	public String getAttribute(final String name, final String defaultVal)
	{
		final String str = (String) attributes.get(name);
		
		return str != null ? str : defaultVal;
	}
	
	public String getText()
	{
		return text;
	}

	public XmlNode getChild(final String tagName)
	{
		final List list = (List) children.get(tagName);
		final List safeList = list != null ? list : new ArrayList();
		final Iterator iterator = safeList.iterator();
		
		while (iterator.hasNext()) {
			final XmlNode child = (XmlNode) iterator.next();
			// The list is already keyed by tag, so this returns its first entry.
			if (child != null && child.tagName.equals(tagName)) {
				return child;
			}
		}
		
		// Instead of null, an empty node comes back, with null tagName and text and no attributes
		// or children.
		return new XmlNode();
	}

	public List getChildren(final String tagName)
	{
		final List list = (List) children.get(tagName);
		
		return list != null ? list : new ArrayList();
	}
	
	//
	// Parse XML String into XmlNode
	//
	private static XmlNode parseNode(final Node domNode)
	{
		final XmlNode node = new XmlNode();
		node.setTagName(domNode.getNodeName());
		
		final NamedNodeMap attributes = domNode.getAttributes();
		// Only elements carry attributes; other node types give null here.
		if (attributes != null) {
			for (int i=0; i < attributes.getLength(); i++) {
				final Node attr = attributes.item(i);
				node.putAttribute(attr.getNodeName(), attr.getNodeValue());
			}
		}
		
		// getTextContent joins the text of all descendants, so a parent's text includes its
		// children's text.
		node.setText(domNode.getTextContent());
		
		final NodeList nodeList = domNode.getChildNodes();
		for (int i=0; i < nodeList.getLength(); i++) {
			node.addChild(parseNode(nodeList.item(i)));
		}
		
		return node;
	}
	
	public static XmlNode parse(final String xml)
	{
		XmlNode node = null;

		if (xml != null && !xml.trim().equals("")) {
			Document doc;
			
			try {
				final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				
				// Keep external entities from being resolved, where the parser supports it
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (final ParserConfigurationException e) {}
				
				doc = factory
					.newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
			} catch (final Exception e) {
				// Malformed XML or any other failure returns null.
				return node;
			}
			
			final NodeList nodes = doc.getChildNodes();
			
			if (nodes != null && nodes.getLength() != 0) {
				// The document's first child is taken as the root.
				final Node root = doc.getChildNodes().item(0);
				
				node = parseNode(root);
			}
		}
		
		return node;
	}
}
