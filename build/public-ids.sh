#!/usr/bin/env bash
# Writes public.xml (and ids.xml) from R.java so that aapt gives every resource the id R.java names.
# ids: every R.id name; other types: only those that the resource folder defines.
# Usage: public-ids.sh R.java res-dir out-values-dir
set -eu
rjava=$1; res=$2; out=$3
mkdir -p "$out"
defined() { # type name
	case $1 in
	anim|drawable|layout|menu|raw|xml|mipmap)
		compgen -G "$res/$1*/$2.*" >/dev/null ;;
	*)
		grep -qsE "<($1|item type=\"$1\") name=\"$2\"" "$res"/values*/*.xml ;;
	esac
}
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	type=
	while IFS= read -r line; do
		if [[ $line =~ public\ static\ final\ class\ ([a-z]+) ]]; then
			type=${BASH_REMATCH[1]}
		elif [[ $type != styleable && $line =~ public\ static\ final\ int\ ([A-Za-z0-9_]+)\ =\ ([0-9]+)\; ]]; then
			name=${BASH_REMATCH[1]}; value=${BASH_REMATCH[2]}
			if [ "$type" = id ] || defined "$type" "$name"; then
				printf '\t<public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$value"
			fi
		fi
	done < "$rjava"
	echo '</resources>'
} > "$out/public.xml"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	sed -n '/public static final class id /,/^    }/p' "$rjava" \
		| sed -nE 's/.*public static final int ([A-Za-z0-9_]+) = .*/\t<item type="id" name="\1"\/>/p'
	echo '</resources>'
} > "$out/ids.xml"
