// Shared by index.html (online) and indexoffline.html (offline). Each page sets `page`: home(), tree(),
// search(q) and city(cityId, cateId, cate) return what myInterfaceName answered; content(html) and extra(box, cityId, cats)
// add what only one page shows.
var page;

function parse(result) {
	return JSON.parse(String(result)) || [];
}

function el(tag, text, onclick) {
	var node = document.createElement(tag);
	if (text) node.textContent = text;
	if (onclick) node.onclick = onclick;
	return node;
}

function show(node) {
	var main = document.getElementById('main');
	main.innerHTML = '';
	main.appendChild(node);
}

// items: {id or parent_id (the city), name, title, image}
function cityList(items, cityOf) {
	var ul = el('ul');
	items.forEach(function (item) {
		var li = el('li', null, function () { openCity(cityOf(item)); });
		if (item.image) li.appendChild(el('img')).src = item.image;
		li.appendChild(el('b', item.name));
		if (item.title) li.appendChild(el('div', item.title));
		ul.appendChild(li);
	});
	if (!items.length) ul.appendChild(el('li', '没有找到城市'));
	return ul;
}

function showHome() {
	show(cityList(parse(page.home()), function (item) { return item.parent_id; }));
}

function showTree() {
	function level(nodes) {
		var ul = el('ul');
		nodes.forEach(function (node) {
			var li = el('li', node.name);
			if (node.children) li.appendChild(level(node.children));
			else li.onclick = function (e) { e.stopPropagation(); openCity(node.id); };
			ul.appendChild(li);
		});
		return ul;
	}
	show(level(parse(page.tree())));
}

function search() {
	var q = document.getElementById('q').value.trim();
	if (q) show(cityList(parse(page.search(q)), function (item) { return item.id; }));
	return false;
}

function openCity(cityId, cateId, cate) {
	var cats = parse(page.city(String(cityId), cateId || '', cate || 'default'));
	var box = el('div'), tabs = el('div'), content = el('div');
	tabs.className = 'tabs';
	content.className = 'content';
	box.appendChild(el('h2', cats.length ? cats[0].city : '没有找到城市'));
	cats.forEach(function (cat) {
		var tab = tabs.appendChild(el('button', cat.name, function () { openCity(cityId, String(cat.id), cat.keyword); }));
		if (cat.content !== undefined) {
			tab.className = 'on';
			content.innerHTML = page.content ? page.content(cat.content) : cat.content;
		}
	});
	box.appendChild(tabs);
	box.appendChild(content);
	if (page.extra) page.extra(box, cityId, cats);
	show(box);
}
